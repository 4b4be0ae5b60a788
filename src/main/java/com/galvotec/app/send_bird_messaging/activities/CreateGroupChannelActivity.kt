/*
 * Collects the user ids that SelectUserFragment reports into selectedIds, and enables the create
 * button only while at least one is chosen. Pressing the button disables it and creates a channel
 * with those ids plus the current user's. On success the channel opens and this screen finishes;
 * on failure the button comes back and the error is shown.
 */
package com.galvotec.app.send_bird_messaging.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.galvotec.app.R
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.send_bird_messaging.fragments.SelectUserFragment
import com.parse.ParseUser
import com.sendbird.android.GroupChannel
import gtd.utils.showAsToast
import kotlinx.android.synthetic.main.activity_create_group_channel.*
import timber.log.Timber

/**
 * Lets the current user pick hotel users in SelectUserFragment, then creates a group channel of
 * them and the current user and opens it.
 */
internal class CreateGroupChannelActivity : BaseActivity(), SelectUserFragment.UsersSelectedListener {

    /**
     * Kept in selection order; repeats are removed by distinct before the ids go to the service.
     */
    private val selectedIds = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_group_channel)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The picker fragment is added only on a fresh start; after recreation the fragment
        // manager restores it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container_create_group_channel, SelectUserFragment.newInstance())
                    .commit()
        }

        button_create_group_channel.setOnClickListener { createGroupChannel() }
    }

    /**
     * Only STATE_SELECT_USERS (0) changes anything; any other value is ignored.
     */
    fun setState(state: Int) {
        if (state == STATE_SELECT_USERS) {
            title = getString(R.string.create_group_channel_activity_select_users_title)
            button_create_group_channel.isEnabled = selectedIds.isNotEmpty()
        }
    }

    override fun onUserSelected(selected: Boolean, userId: String) {
        if (selected) selectedIds.add(userId) else selectedIds.remove(userId)
        button_create_group_channel.isEnabled = selectedIds.isNotEmpty()
    }

    private fun createGroupChannel() {
        Timber.i("createGroupChannel users = %s", selectedIds)
        showLoading(true)
        // Disabled while the request runs, so a second tap cannot start a second channel.
        button_create_group_channel.isEnabled = false
        // Example: selectedIds [a, b] and current user c give [a, b, c]; if c was also picked,
        // distinct drops the repeat, so each member is listed once.
        GroupChannel.createChannelWithUserIds((selectedIds + ParseUser.getCurrentUser().objectId).distinct(), true) { channel, e ->
            showLoading(false)
            if (e != null) {
                button_create_group_channel.isEnabled = true
                "${e.code}: ${e.message}".showAsToast()
                return@createChannelWithUserIds
            }
            // The channel list shows the new channel when it resumes after this screen finishes.
            startActivity(Intent(this, GroupChannelActivity::class.java)
                    .putExtra(GroupChannelActivity.EXTRA_GROUP_CHANNEL_URL, channel.url))
            // Finishing after startActivity means back from the channel returns past this picker.
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val STATE_SELECT_USERS = 0
    }
}
