/*
 * Shows the user's briefs in a RecyclerView and lets them pick several, either to hand to a
 * library picker or to delete them. Each resume posts a GetAllBriefsEventRequest on the event bus
 * and shows a loader. The subscribed response handler refills the listOfBriefs field in place and
 * notifies the adapter, which was bound to that same list in onActivityCreated. The isSelectable
 * flag, set through showSelectMenu, decides what a tap on an item does and which options menu is
 * built. Selection lives on each BriefingHolder, so a rebind restores it.
 */
package com.galvotec.app.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.github.nitrico.lastadapter.LastAdapter
import com.parse.DeleteCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.galvotec.app.BR
import com.galvotec.app.BriefingHolder
import com.galvotec.app.GetAllBriefsEventRequest
import com.galvotec.app.GetAllBriefsEventResponse
import com.galvotec.app.OnLaunchOfLibrarySelectionEvent
import com.galvotec.app.R
import com.galvotec.app.SelectedBriefingDetailsEvent
import com.galvotec.app.User
import com.galvotec.app.activites.AddBriefingActivity
import com.galvotec.app.activites.BriefingDetailsActivity
import com.galvotec.app.activites.LibrarySelectionActivity
import com.galvotec.app.base.App
import com.galvotec.app.databinding.ItemBriefingListBinding

import gtd.utils.clearAndAddAll
import gtd.utils.customRoundImage
import gtd.utils.formatDate
import gtd.utils.gone
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import gtd.utils.visible

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class BriefingFragmentNew : BaseFragment() {


    /**
     * The adapter keeps this exact list instance, so updates must change it in place
     * (clearAndAddAll, removeAll, per-item flags); assigning a new list to the field would leave
     * the adapter showing the old one.
     */
    var listOfBriefs: MutableList<BriefingHolder> = mutableListOf()

    /**
     * Item ids for the menu entries that onCreateOptionsMenu adds in code during selection mode;
     * onOptionsItemSelected matches them next to the resource ids from menu_briefing.
     */
    val addToLibraryId = 788

    val deleteId = 789

    val cancelId = 780

    /**
     * Assigned in initBriefingList from onActivityCreated; the response handler and the delete and
     * cancel paths call notifyDataSetChanged on it, so none of them may run before that.
     */
    lateinit var adapter: LastAdapter

    /**
     * When true, a tap toggles an item's selection instead of opening its details, and the menu
     * shows add-to-library, delete and cancel.
     */
    var isSelectable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        App.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.activity_briefing, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        activity.title = getString(R.string.briefing_fragment_title)
        // The field list is passed in so the adapter and the fragment share one list; view!!
        // relies on onCreateView having returned the inflated layout.
        initBriefingList(listOfBriefs, view!!.findViewById(R.id.briefing_rv))
    }



    fun initBriefingList(listOfBriefs: MutableList<BriefingHolder>, listView: RecyclerView) {
        Timber.i("initBriefingList:")
        adapter = LastAdapter.with(listOfBriefs, BR.briefing_holder)
                .map<BriefingHolder, ItemBriefingListBinding>(R.layout.item_briefing_list) {
                    onBind {
                        val briefs = it.binding.briefingHolder!!.briefs
                        it.view.findViewById<TextView>(R.id.item_briefing_date).text = formatDate(briefs.updatedAt)
                        // The stored colour has a "0x" prefix, which Color.parseColor does not
                        // accept; swapping it for "#" turns "0xFF2196F3" into "#FF2196F3". Every
                        // brief must have a non-null colour in this form.
                        it.view.findViewById<LinearLayout>(R.id.item_briefing_footerparent).setBackgroundColor(Color.parseColor(briefs.color!!.replace("0x", "#")))
                        initBriefingAssignToList(briefs.assignedTo, it.view)
                        // Rows are recycled and keep their last foreground, so both branches set
                        // it: a semi-transparent black overlay for selected holders and a
                        // transparent one otherwise.
                        if (it.binding.briefingHolder!!.isSelected) {
                            it.view.findViewById<FrameLayout>(R.id.parent_layout).foreground = ColorDrawable(Color.parseColor("#8C000000"))
                        } else {
                            it.view.findViewById<FrameLayout>(R.id.parent_layout).foreground = ColorDrawable(0)
                        }

                    }
                    onClick {
                        val briefs = it.binding.briefingHolder!!.briefs

                        // In selection mode the tapped view's foreground is changed directly and
                        // the holder flag is flipped, so the row matches what onBind would draw
                        // without a rebind.
                        if (isSelectable) {
                            // already selected: clear the highlight, otherwise darken the item
                            if (it.binding.briefingHolder!!.isSelected) {
                                it.view.findViewById<FrameLayout>(R.id.parent_layout).foreground = ColorDrawable(0)

                            } else {
                                it.view.findViewById<FrameLayout>(R.id.parent_layout).foreground = ColorDrawable(Color.parseColor("#8C000000"))
                            }
                            it.binding.briefingHolder!!.isSelected = !it.binding.briefingHolder!!.isSelected

                        } else {
                            // The brief is posted as a sticky event before the activity starts, so
                            // BriefingDetailsActivity can still receive it after it subscribes.
                            eventBus.postSticky(SelectedBriefingDetailsEvent(briefs))
                            it.view.context.startActivity(Intent(it.view.context, BriefingDetailsActivity::class.java))
                        }
                    }
                }
                .into(listView)
    }

    override fun onResume() {
        Timber.i("onResume")
        super.onResume()
        // Reloading on every resume makes briefs created in AddBriefingActivity show up on return.
        loadBriefing()

    }

    private fun loadBriefing() {
        Timber.i("loadBriefing")
        eventBus.post(GetAllBriefsEventRequest())
        // The loader stays up until getAllBriefEventResponseEvent hides it.
        showLoading(message = getString(R.string.briefing_fragment_load_briefing_dialog))
    }

    /**
     * Called by the event bus with the fetch result. On failure the list keeps its old contents
     * and only the message is shown, so the empty-state text below reflects what is still
     * displayed.
     */
    @Subscribe
    fun getAllBriefEventResponseEvent(event: GetAllBriefsEventResponse) {
        Timber.i("getAllBriefEventResponseEvent size = %s", event.briefsList.size)
        showLoading(false)
        if (event.status) {
            listOfBriefs.clearAndAddAll(event.briefsList.map { (BriefingHolder(it)) })
            adapter.notifyDataSetChanged()
        } else {
            event.message.showAsToast()
        }
        if (listOfBriefs.isEmpty()) {
            view!!.findViewById<TextView>(R.id.briefing_empty_text).visible()
        } else {
            view!!.findViewById<TextView>(R.id.briefing_empty_text).gone()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        Timber.i("onCreateOptionsMenu")
        // Cleared first so that switching modes does not leave entries from the other mode in the
        // menu.
        menu!!.clear()
        if (isSelectable) {
            // All three stay in the action bar, ordered 0, 1, 2 as add, delete, cancel.
            menu.add(0, addToLibraryId, 0, getString(R.string.briefing_fragment_menu_add_to_library)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.add(0, deleteId, 1, getString(R.string.menu_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.add(0, cancelId, 2, getString(R.string.menu_cancel)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            inflater?.inflate(R.menu.menu_briefing, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        Timber.i("onOptionsItemSelected")
        when (item!!.itemId) {
            R.id.menu_briefing_select -> {
                showSelectMenu(true)
            }
            R.id.menu_briefing_add -> {
                startActivity(Intent(activity, AddBriefingActivity::class.java))
            }
            R.id.menu_briefing_refresh -> {
                loadBriefing()
            }
            addToLibraryId -> {
                addSelectedBriefsToLibrary()
            }
            deleteId -> {
                deleteRequest()
            }
            cancelId -> {
                cancelRequest()
            }
        }
        // The superclass result is returned even for ids handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Selected briefs go to LibrarySelectionActivity as a sticky event. Selection is cleared and
     * normal mode restored in both cases, even when nothing was picked and only the toast is
     * shown.
     */
    private fun addSelectedBriefsToLibrary() {
        val selectedBriefs = listOfBriefs.filter { it.isSelected }
        if (selectedBriefs.isNotEmpty()) {
            eventBus.postSticky(OnLaunchOfLibrarySelectionEvent(selectedBriefs.map { it.briefs }))
            startActivity(Intent(activity, LibrarySelectionActivity::class.java))
        } else {
            getString(R.string.briefing_fragment_select_brief_toast_message).showAsToast()
        }
        cancelRequest()
    }

    /**
     * Deletes the selected briefs on the server in one background call. On success those holders
     * are removed and normal mode returns; on failure, or with nothing selected, selection mode
     * stays so the user can try again.
     */
    private fun deleteRequest() {
        val selectedBriefs = listOfBriefs.filter { it.isSelected }
        if (selectedBriefs.isNotEmpty()) {
            showLoading(message = getString(R.string.briefing_fragment_please_wait_dialog))
            ParseObject.deleteAllInBackground(selectedBriefs.map { it.briefs }, object : DeleteCallback {
                override fun done(e: ParseException?) {
                    showLoading(false)
                    if (e.isSuccess()) {
                        listOfBriefs.removeAll(selectedBriefs)
                        adapter.notifyDataSetChanged()
                        showSelectMenu(false)
                        getString(R.string.briefing_fragment_deleted_brief_toast_message).showAsToast()
                        Timber.d("listOfLoadedBriefs Deleted")
                    } else {
                        Timber.d("listOfLoadedBriefs is not deleted reason = %s", e?.message.toString())
                        getString(R.string.briefing_fragment_try_again_toast_message).showAsToast()
                    }
                }
            })
        } else {
            getString(R.string.briefing_fragment_select_brief_toast_message).showAsToast()
        }
    }

    /**
     * Clears every holder's flag and redraws, so no overlay survives leaving selection mode.
     */
    private fun cancelRequest() {
        Timber.i("cancelRequest")
        listOfBriefs.forEach {
            it.isSelected = false
        }
        adapter.notifyDataSetChanged()
        showSelectMenu(false)
    }

    /**
     * Invalidating the menu makes onCreateOptionsMenu run again and read the new isSelectable
     * value.
     */
    private fun showSelectMenu(show: Boolean) {
        Timber.i("showSelectMenu")
        isSelectable = show
        ActivityCompat.invalidateOptionsMenu(activity)
    }

    companion object {
        fun newInstance(): BriefingFragmentNew {
            return BriefingFragmentNew()
        }

        /**
         * Fills up to three avatar slots and a "+N more" label for a row. All four views are made
         * visible first because a recycled row may still have some hidden from an earlier bind.
         * With 2 users, slots 1 and 2 get pictures, slot 3 and the label are hidden; with none,
         * all are hidden.
         */
        fun initBriefingAssignToList(listOfAssignTo: List<User>, userView: View) {
            Timber.i("initBriefingAssignToList: size = %s", listOfAssignTo.size)
            listOf(R.id.item_brief_user_1_iv, R.id.item_brief_user_2_iv, R.id.item_brief_user_3_iv, R.id.item_brief_more_user_text).forEach { userView.findViewById<View>(it).visible() }
            if (listOfAssignTo.size >= 3) {
                userView.findViewById<ImageView>(R.id.item_brief_user_1_iv).customRoundImage(listOfAssignTo[0].profilePic, R.drawable.default_profile_picture)
                userView.findViewById<ImageView>(R.id.item_brief_user_2_iv).customRoundImage(listOfAssignTo[1].profilePic, R.drawable.default_profile_picture)
                userView.findViewById<ImageView>(R.id.item_brief_user_3_iv).customRoundImage(listOfAssignTo[2].profilePic, R.drawable.default_profile_picture)
            } else if (listOfAssignTo.size == 2) {
                userView.findViewById<ImageView>(R.id.item_brief_user_1_iv).customRoundImage(listOfAssignTo[0].profilePic, R.drawable.default_profile_picture)
                userView.findViewById<ImageView>(R.id.item_brief_user_2_iv).customRoundImage(listOfAssignTo[1].profilePic, R.drawable.default_profile_picture)
                userView.findViewById<ImageView>(R.id.item_brief_user_3_iv).gone()
            } else if (listOfAssignTo.size == 1) {
                userView.findViewById<ImageView>(R.id.item_brief_user_1_iv).customRoundImage(listOfAssignTo[0].profilePic, R.drawable.default_profile_picture)
                userView.findViewById<ImageView>(R.id.item_brief_user_2_iv).gone()
                userView.findViewById<ImageView>(R.id.item_brief_user_3_iv).gone()
            } else {
                userView.findViewById<ImageView>(R.id.item_brief_user_1_iv).gone()
                userView.findViewById<ImageView>(R.id.item_brief_user_2_iv).gone()
                userView.findViewById<ImageView>(R.id.item_brief_user_3_iv).gone()
            }
            if (listOfAssignTo.size > 3) {
                // With 5 users the first three fill the slots and the label reads "+2 more"; with
                // exactly 3 the label is hidden.
                userView.findViewById<TextView>(R.id.item_brief_more_user_text).text = "+" + (listOfAssignTo.size - 3) + " more"
            } else {
                userView.findViewById<TextView>(R.id.item_brief_more_user_text).gone()
            }
        }
    }
}
