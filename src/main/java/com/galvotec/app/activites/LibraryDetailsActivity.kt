/*
 * Shows the briefs of the library delivered by the sticky LaunchLibraryDetailsEvent. The event
 * sets the title and asks for those briefs. The response refills listOfBriefs, which the adapter
 * bound in onCreate draws. Tapping a brief posts it sticky as SelectedBriefingDetailsEvent and
 * starts BriefingDetailsActivity. Holders are never marked selected here, so no row is tinted.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import com.github.nitrico.lastadapter.LastAdapter
import com.galvotec.app.BR
import com.galvotec.app.BriefingHolder
import com.galvotec.app.GetAllBriefsEventRequest
import com.galvotec.app.GetAllBriefsEventResponse
import com.galvotec.app.LaunchLibraryDetailsEvent
import com.galvotec.app.R
import com.galvotec.app.SelectedBriefingDetailsEvent
import com.galvotec.app.databinding.ItemBriefingListBinding
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.fragments.BriefingFragmentNew
import gtd.utils.clearAndAddAll
import gtd.utils.formatDate
import gtd.utils.showAsToast
import gtd.utils.visible
import kotlinx.android.synthetic.main.activity_briefing.*
import kotlinx.android.synthetic.main.item_briefing_list.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * One library: its name as the title and its briefs, each of which opens BriefingDetailsActivity.
 */
class LibraryDetailsActivity : BaseActivity() {

    /**
     * The adapter holds this exact instance, so the list is refilled in place rather than
     * reassigned.
     */
    var listOfBriefs: MutableList<BriefingHolder> = mutableListOf()
    lateinit var adapter: LastAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_briefing)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        adapter = LastAdapter.with(listOfBriefs, BR.briefing_holder)
                .map<BriefingHolder, ItemBriefingListBinding>(R.layout.item_briefing_list) {
                    onBind {
                        val briefs = binding.briefingHolder!!.briefs
                        view.item_briefing_date.text = formatDate(briefs.updatedAt)
                        // The brief's "0x" color is rewritten with "#" so Color.parseColor can
                        // read it, and every brief must carry one.
                        view.item_briefing_footerparent.setBackgroundColor(Color.parseColor(briefs.color!!.replace("0x", "#")))
                        BriefingFragmentNew.initBriefingAssignToList(briefs.assignedTo, view)
                    }
                    onClick {
                        // Posted sticky before the start so BriefingDetailsActivity receives the
                        // brief when it registers.
                        eventBus.postSticky(SelectedBriefingDetailsEvent(binding.briefingHolder!!.briefs))
                        startActivity(Intent(view.context, BriefingDetailsActivity::class.java))
                    }
                }
                .into(briefing_rv)
    }

    /**
     * The event stays sticky, so it comes again on every resume and the briefs are reloaded, with
     * their staff, after a brief was edited or deleted. An empty library asks for nothing: an empty
     * GetAllBriefsEventRequest means every brief of the hotel.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLaunchLibraryDetailsEvent(event: LaunchLibraryDetailsEvent) {
        Timber.i("onLaunchLibraryDetailsEvent name = %s", event.library.name)
        title = event.library.name
        // has is checked first, so the briefs getter is never reached for a library stored without
        // that field.
        if (event.library.has("briefs") && event.library.briefs.isNotEmpty()) {
            showLoading(message = getString(R.string.briefing_fragment_load_briefing_dialog))
            // Sends the library's brief objects themselves, which limits the response to those
            // briefs.
            eventBus.post(GetAllBriefsEventRequest(event.library.briefs))
        } else briefing_empty_text.visible()
    }

    @Subscribe
    fun onGetAllBriefsEventResponse(event: GetAllBriefsEventResponse) {
        showLoading(false)
        if (event.status) {
            // Each brief is wrapped unselected. The whole list is replaced, so a brief the
            // response no longer returns disappears from the list.
            listOfBriefs.clearAndAddAll(event.briefsList.map { BriefingHolder(it) })
            adapter.notifyDataSetChanged()
        } else event.message.showAsToast()
        // Runs after both branches, so a failed load over an empty list still shows the empty
        // text.
        briefing_empty_text.visible(listOfBriefs.isEmpty())
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }
}
