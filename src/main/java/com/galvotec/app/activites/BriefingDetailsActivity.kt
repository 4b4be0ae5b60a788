/*
 * Shows one brief delivered by a sticky SelectedBriefingDetailsEvent, and offers editing and
 * un-assigning of staff from the menu. Editing posts the brief sticky as EditBriefingEvent and
 * starts AddBriefingActivity. Un-assigning posts the current staff list sticky and shows the
 * dialog. The dialog answers with LaunchBriefingDetailsEventResponse, whose list becomes the
 * brief's assignedTo and is saved through SaveBriefsEventRequest. The briefs field is shared by
 * all of these paths, so the sticky event must arrive before any menu action or save response.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.github.nitrico.lastadapter.LastAdapter
import com.galvotec.app.BR
import com.galvotec.app.Briefs
import com.galvotec.app.EditBriefingEvent
import com.galvotec.app.LaunchBriefingDetailsEventRequest
import com.galvotec.app.LaunchBriefingDetailsEventResponse
import com.galvotec.app.R
import com.galvotec.app.SaveBriefsEventRequest
import com.galvotec.app.SaveBriefsEventResponse
import com.galvotec.app.SelectedBriefingDetailsEvent
import com.galvotec.app.User
import com.galvotec.app.databinding.ItemBriefingDetailsAssignedToUserBinding
import com.galvotec.app.databinding.ItemBriefingVideoLinksListBinding
import com.galvotec.app.dialogs.BriefingUserUnAssignDialog
import com.galvotec.app.fragments.BaseActivity
import gtd.utils.formatDate
import gtd.utils.openUrl
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import kotlinx.android.synthetic.main.activity_briefing_details.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.HashMap

/**
 * One brief: title, date, description, video links, images and assigned staff. The menu edits it
 * in AddBriefingActivity or un-assigns staff through BriefingUserUnAssignDialog.
 */
class BriefingDetailsActivity : BaseActivity() {

    /**
     * Set only by onSelectedBriefingDetailsEvent. The save path writes assignedTo into this same
     * object, so showBriefs redraws straight from it.
     */
    lateinit var briefs: Briefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_briefing_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The event stays sticky, so it comes again on every resume and the brief, which
     * AddBriefingActivity edits in place, is shown afresh on return.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSelectedBriefingDetailsEvent(event: SelectedBriefingDetailsEvent) {
        Timber.i("onSelectedBriefingDetailsEvent title = %s", event.briefs.title)
        briefs = event.briefs
        showBriefs()
    }

    private fun showBriefs() {
        // Updates both the window title and the heading text from the brief.
        title = briefs.title
        briefing_details_title.text = briefs.title
        briefing_details_description.text = briefs.description
        briefing_details_date.text = formatDate(briefs.updatedAt)
        briefing_details_attachment_1.setImageUsingPicasso(briefs.attachmentFirst)
        briefing_details_attachment_2.setImageUsingPicasso(briefs.attachmentSecond)
        // Builds a new adapter on every call instead of notifying the old one, so each redraw
        // rebinds the video and staff lists from the brief's current lists.
        LastAdapter.with(briefs.videoDetails, BR.map)
                .map<HashMap<*, *>, ItemBriefingVideoLinksListBinding>(R.layout.item_briefing_video_links_list) {
                    // Each video row is bound to a map, and a click opens that map's "videoLink"
                    // value.
                    onClick { binding.map?.get("videoLink").openUrl(view.context) }
                }
                .into(briefing_details_video_links)
        // Staff rows have no handlers; binding each User to BR.user is all their layout needs.
        LastAdapter.with(briefs.assignedTo, BR.user)
                .map<User, ItemBriefingDetailsAssignedToUserBinding>(R.layout.item_briefing_details_assigned_to_user) {}
                .into(briefing_details_assigned_to)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_briefing_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> finish()
            R.id.menu_briefing_details_edit -> {
                // Posted sticky before the start so that AddBriefingActivity still receives the
                // brief when it registers later.
                eventBus.postSticky(EditBriefingEvent(briefs))
                startActivity(Intent(this, AddBriefingActivity::class.java))
            }
            R.id.menu_briefing_details_unassign -> {
                // Posted sticky so the dialog can read the full current staff list when it
                // registers.
                eventBus.postSticky(LaunchBriefingDetailsEventRequest(briefs.assignedTo))
                BriefingUserUnAssignDialog().show(fragmentManager, "BriefingUserUnAssignDialog")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The staff the dialog kept: saved as the brief's assignedTo.
     */
    @Subscribe
    fun onLaunchBriefingDetailsEventResponse(event: LaunchBriefingDetailsEventResponse) {
        Timber.i("onLaunchBriefingDetailsEventResponse size = %s", event.list.size)
        // Replaces the list inside the brief object itself, so a successful save response can
        // redraw from briefs without reloading it.
        briefs.assignedTo = event.list
        showLoading(message = getString(R.string.add_briefing_activity_update_briefing_dialog_message))
        eventBus.post(SaveBriefsEventRequest(briefs, true))
    }

    /**
     * ApiManager posts the response sticky; it is removed here so that a later
     * AddBriefingActivity does not take it for its own save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveBriefsEventResponse(event: SaveBriefsEventResponse) {
        showLoading(false)
        eventBus.removeStickyEvent(event)
        // On success the screen is redrawn with the new assignedTo. On failure only the message is
        // shown, and the views keep the old staff.
        if (event.status) showBriefs() else event.message.showAsToast()
    }
}
