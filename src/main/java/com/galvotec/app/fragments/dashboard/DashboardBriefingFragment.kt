/*
 * Shows one briefing on a dashboard card, using a request and response over the inherited event
 * bus. onActivityCreated sets up the tap handlers and starts the first load. loadBriefing shows
 * the spinner and posts the request. The subscribed handler hides the spinner, then fills the card
 * from the last briefing in the list, shows the empty label, or toasts the error message.
 * populateBrief fills the text and footer colour and passes the assignees to
 * initBriefingAssignToList, which shows up to three avatars and a count of the rest.
 */
package com.galvotec.app.fragments.dashboard

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galvotec.app.Briefs
import com.galvotec.app.GetAllBriefsEventRequest
import com.galvotec.app.GetAllBriefsEventResponse
import com.galvotec.app.R
import com.galvotec.app.ShowFragmentEvent
import com.galvotec.app.User
import com.galvotec.app.fragments.BaseFragment
import com.galvotec.app.fragments.LibraryFragment

import gtd.utils.customRoundImage
import gtd.utils.formatDate
import gtd.utils.gone
import gtd.utils.showAsToast
import gtd.utils.visible

import kotlinx.android.synthetic.main.demo_dashboard_briefing_fragment.*

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class DashboardBriefingFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.demo_dashboard_briefing_fragment, container, false);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        briefing_parent.setOnClickListener {
            // Tapping anywhere on the card asks, through the bus, for a new LibraryFragment to be
            // shown.
            eventBus.post(ShowFragmentEvent(LibraryFragment()))
        }

        briefing_refresh.setOnClickListener { _ ->
            loadBriefing()
        }
        // The first load runs only after both listeners are attached, so a refresh tap works as
        // soon as the card appears.
        loadBriefing()
    }

    private fun loadBriefing() {
        progress.visible()
        // The result comes back later through getAllBriefEventResponseEvent, so the spinner stays
        // visible until that handler runs.
        eventBus.post(GetAllBriefsEventRequest())
    }

    @Subscribe
    fun getAllBriefEventResponseEvent(event: GetAllBriefsEventResponse) {
        Timber.i("getAllBriefEventResponseEvent size = %s", event.briefsList.size)
        showLoading(false)
        progress.gone()
        // On failure only a toast is shown, and whatever the card showed before stays in place.
        if (event.status) {
            if (event.briefsList.isNotEmpty()) {
                // Only the last element of the returned list is displayed, and any others are
                // ignored.
                val briefing = event.briefsList.last()
                Timber.i("getAllBriefEventResponseEvent assignedTo = %s", briefing.assignedTo)
                populateBrief(briefing)
                parent_layout.visible()
                empty_tv.gone()
            } else {
                parent_layout.gone()
                empty_tv.visible()
            }
        }
        else{
            event.message.showAsToast()
        }
    }

    private fun populateBrief(briefing: Briefs) {
        Timber.i("populateBrief")
        briefing_title.text = briefing.title
        briefing_description.text = briefing.description
        briefing_date.text = briefing.updatedAt.formatDate()
        // The colour string's "0x" prefix is swapped for "#" so Color.parseColor accepts it, e.g.
        // "0xFF3366" becomes "#FF3366". A null colour throws at the !!, and a string parseColor
        // cannot read throws as well.
        briefing_footerparent.setBackgroundColor(Color.parseColor(briefing.color!!.replace("0x", "#")))
        initBriefingAssignToList(briefing.assignedTo)
    }

    fun initBriefingAssignToList(listOfAssignTo: List<User>) {
        Timber.i("initBriefingAssignToList: size = %s",listOfAssignTo.size)
        // All four views are made visible again first, because a previous refresh with fewer
        // assignees may have hidden some of them.
        listOf(brief_user_1_iv, brief_user_2_iv, brief_user_3_iv, brief_more_user_text).forEach { it.visible() }
        // Each branch fills the first min(size, 3) avatars and hides the rest. For example, two
        // users fill avatars 1 and 2 and hide avatar 3.
        if (listOfAssignTo.size>=3){
            brief_user_1_iv.customRoundImage(listOfAssignTo[0].profilePic, placeHolder = R.drawable.default_profile_picture)
            brief_user_2_iv.customRoundImage(listOfAssignTo[1].profilePic, placeHolder = R.drawable.default_profile_picture)
            brief_user_3_iv.customRoundImage(listOfAssignTo[2].profilePic, placeHolder = R.drawable.default_profile_picture)
        }else if (listOfAssignTo.size==2){
            brief_user_1_iv.customRoundImage(listOfAssignTo[0].profilePic, placeHolder = R.drawable.default_profile_picture)
            brief_user_2_iv.customRoundImage(listOfAssignTo[1].profilePic, placeHolder = R.drawable.default_profile_picture)
            brief_user_3_iv.gone()
        }else if (listOfAssignTo.size==1){
            brief_user_1_iv.customRoundImage(listOfAssignTo[0].profilePic, placeHolder = R.drawable.default_profile_picture)
            brief_user_2_iv.gone()
            brief_user_3_iv.gone()
        }
        else{
            brief_user_1_iv.gone()
            brief_user_2_iv.gone()
            brief_user_3_iv.gone()
        }

        // The extra count covers users past the third. Five assignees give "+2 more", while
        // exactly three hide the label.
        if (listOfAssignTo.size>3){
            val txt="+"+(listOfAssignTo.size-3)+" more"
            brief_more_user_text.text=txt
        }else{
            brief_more_user_text.gone()
        }
    }

}
