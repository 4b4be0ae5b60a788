/*
 * Lets the user pick briefs for a library handed in by the sticky
 * OnLaunchOfBriefingSelectionEventRequest, then fills in the library, saves it in the background
 * and opens it in LibraryDetailsActivity. onCreate binds an adapter over listOfBriefs and asks for
 * every brief. The response wraps each brief in a BriefingHolder whose isSelected flag taps
 * toggle. The library event must be delivered before the brief response, because the response
 * reads the library to preselect briefs.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseUser
import com.galvotec.app.BR
import com.galvotec.app.BriefingHolder
import com.galvotec.app.GetAllBriefsEventRequest
import com.galvotec.app.GetAllBriefsEventResponse
import com.galvotec.app.Hotel
import com.galvotec.app.LaunchLibraryDetailsEvent
import com.galvotec.app.Library
import com.galvotec.app.OnLaunchOfBriefingSelectionEventRequest
import com.galvotec.app.R
import com.galvotec.app.User
import com.galvotec.app.databinding.ItemBriefingListBinding
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.fragments.BriefingFragmentNew
import gtd.utils.clearAndAddAll
import gtd.utils.formatDate
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import gtd.utils.visible
import kotlinx.android.synthetic.main.activity_briefing.*
import kotlinx.android.synthetic.main.item_briefing_list.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.Random

/**
 * Picks the briefs of a new library (named in LibraryFragment or LibrarySelectionActivity), then
 * saves the library and opens it.
 */
class BriefingSelectionActivity : BaseActivity() {

    lateinit var adapter: LastAdapter
    lateinit var library: Library
    /**
     * The adapter holds this exact list instance, so its contents change in place and the field is
     * never reassigned.
     */
    var listOfBriefs: MutableList<BriefingHolder> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_briefing)
        title = getString(R.string.briefing_selection_activity_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        adapter = LastAdapter.with(listOfBriefs, BR.briefing_holder)
                .map<BriefingHolder, ItemBriefingListBinding>(R.layout.item_briefing_list) {
                    onBind {
                        val briefs = binding.briefingHolder!!.briefs
                        view.item_briefing_date.text = formatDate(briefs.updatedAt)
                        // Colors are stored with a "0x" prefix, and swapping it for "#" gives the
                        // form Color.parseColor reads; for example, "0x0976b8" becomes "#0976b8".
                        // Every brief must carry a color.
                        view.item_briefing_footerparent.setBackgroundColor(Color.parseColor(briefs.color!!.replace("0x", "#")))
                        BriefingFragmentNew.initBriefingAssignToList(briefs.assignedTo, view)
                        // Selected rows get a tinted foreground. Unselected rows get a
                        // ColorDrawable of 0, which is fully transparent.
                        view.parent_layout.foreground = ColorDrawable(if (binding.briefingHolder!!.isSelected) Color.parseColor("#8C000000") else 0)
                    }
                    onClick {
                        // Flips only the holder's flag and redraws that one row; onBind then sets
                        // the foreground from the flag.
                        binding.briefingHolder!!.isSelected = !binding.briefingHolder!!.isSelected
                        adapter.notifyItemChanged(position)
                    }
                }
                .into(briefing_rv)
        showLoading(message = getString(R.string.briefing_fragment_load_briefing_dialog))
        // The request carries no briefs, which asks for every brief of the hotel.
        eventBus.post(GetAllBriefsEventRequest())
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLaunchOfBriefingSelectionEventRequest(event: OnLaunchOfBriefingSelectionEventRequest) {
        Timber.i("onLaunchOfBriefingSelectionEventRequest action = %s", event.action)
        library = event.library
        // Removed once read, so a later opening of this screen cannot pick up this library again.
        eventBus.removeStickyEvent(event)
    }

    @Subscribe
    fun onGetAllBriefsEventResponse(event: GetAllBriefsEventResponse) {
        showLoading(false)
        if (event.status) {
            // briefs handed on with the library (from LibrarySelectionActivity) start selected
            val picked = if (library.has("briefs")) library.briefs.map { it.objectId } else emptyList()
            // A brief starts selected when its objectId is among the library's brief ids. For
            // example, a library holding a and c, with a response of a, b, c, gives selections
            // true, false, true.
            listOfBriefs.clearAndAddAll(event.briefsList.map { BriefingHolder(it, it.objectId in picked) })
            adapter.notifyDataSetChanged()
        } else event.message.showAsToast()
        // Runs after both branches, so a failed first load also shows the empty text.
        briefing_empty_text.visible(listOfBriefs.isEmpty())
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_briefing_selection, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home, R.id.menu_briefing_selection_cancel -> finish()
            R.id.menu_briefing_selection_save -> saveLibrary()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun saveLibrary() {
        // The selection keeps the response order, not the order of the taps.
        val selectedBriefs = listOfBriefs.filter { it.isSelected }.map { it.briefs }
        // A library with no briefs is refused before any field of it is changed.
        if (selectedBriefs.isEmpty()) {
            getString(R.string.briefing_fragment_select_brief_toast_message).showAsToast()
            return
        }
        library.briefs = selectedBriefs
        // the colours AddBriefingActivity gives briefs
        library.color = arrayListOf("0x0976b8", "0xf9a71b", "0x18b999", "0x818181")[Random().nextInt(4)]
        // The cast requires apiManager.hotelId to hold a Hotel.
        library.hotelID = apiManager.hotelId as Hotel
        library.createdBy = ParseUser.getCurrentUser() as User
        library.default = false
        showLoading(message = getString(R.string.library_activity_please_wait_dialog))
        library.saveInBackground {
            showLoading(false)
            if (it.isSuccess()) {
                // Posted sticky before the start so LibraryDetailsActivity receives the saved
                // library on registering. Finishing removes this screen, so Back from the details
                // skips it.
                eventBus.postSticky(LaunchLibraryDetailsEvent(library))
                startActivity(Intent(this, LibraryDetailsActivity::class.java))
                finish()
            } else it?.message?.showAsToast()
        }
    }
}
