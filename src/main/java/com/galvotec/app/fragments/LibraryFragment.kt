/*
 * Shows the libraries in a RecyclerView whose LastAdapter wraps listOfLibraries directly. The list
 * is reloaded through an event bus request on every resume and refilled when the response event
 * arrives. A selection mode, switched by isSelectable from the options menu, lets taps mark
 * LibraryHolder items and replaces the menu with delete and cancel actions. Outside that mode a
 * tap posts a sticky details event and opens the details screen. initListAdapter runs in
 * onActivityCreated, before onResume sends the first request, so the adapter exists before any
 * response calls notifyDataSetChanged.
 */
package com.galvotec.app.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.github.nitrico.lastadapter.LastAdapter
import com.parse.DeleteCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import com.galvotec.app.BR
import com.galvotec.app.GetAllLibraryEventRequest
import com.galvotec.app.GetAllLibraryEventResponse
import com.galvotec.app.Library
import com.galvotec.app.LaunchLibraryDetailsEvent
import com.galvotec.app.OnLaunchOfBriefingSelectionEventRequest
import com.galvotec.app.R
import com.galvotec.app.User
import com.galvotec.app.activites.BriefingActivity
import com.galvotec.app.activites.BriefingSelectionActivity
import com.galvotec.app.activites.LibraryAction
import com.galvotec.app.activites.LibraryDetailsActivity
import com.galvotec.app.base.App
import com.galvotec.app.databinding.ItemListLibraryBinding

import gtd.utils.clearAndAddAll
import gtd.utils.createSnoForList
import gtd.utils.getTimedText
import gtd.utils.hideKeyboard
import gtd.utils.invisible
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import gtd.utils.visible

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class LibraryFragment : BaseFragment() {
    /**
     * Assigned in initListAdapter; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: LastAdapter
    /**
     * Chooses what a tap does and which menu items are built; only showSelectMenu changes it.
     */
    var isSelectable = false
    /**
     * The adapter holds this same instance, so the list is changed in place (clearAndAddAll,
     * removeAll) and never reassigned, which would leave the adapter showing the old list.
     */
    var listOfLibraries: MutableList<LibraryHolder> = mutableListOf()

    companion object {
        fun newInstance() = LibraryFragment()
    }

    /**
     * Ids for the menu items added in code in selection mode, matched in onOptionsItemSelected
     * next to the resource ids.
     */
    val deleteId = 789
    val cancelId = 780
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected members are assigned before the base class's onCreate runs.
        App.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.activity_library, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        activity.title = getString(R.string.library_activity_title)
        initListAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume shows changes made in the details or briefing selection screens
        // after returning here.
        loadLibraries()
    }

    private fun loadLibraries() {
        Timber.i("loadLibraries")
        showLoading(true, getString(R.string.library_activity_please_wait_dialog))
        // The loading dialog stays up until onGetAllLibraryEventResponse hides it.
        eventBus.post(GetAllLibraryEventRequest())
    }

    @Subscribe
    fun onGetAllLibraryEventResponse(event: GetAllLibraryEventResponse) {
        // The dialog is hidden on both outcomes; on failure the current list is kept and only the
        // message is shown.
        showLoading(false)
        Timber.i("onGetAllLibraryEventResponse library size = %s", event.list.size)
        if (event.status) addDataToList(event.list)
        else event.message.showAsToast()
    }

    private fun addDataToList(list: List<Library>) {
        Timber.i("addDataToList list size = %S", list.size)
        // default libraries come first
        val res = list.map { LibraryHolder(it) }.sortedBy { it.library.default == false }
        listOfLibraries.clearAndAddAll(res)
        // The empty view is updated before the adapter redraws.
        checkForEmptyList(listOfLibraries)
        adapter.notifyDataSetChanged()
    }

    private fun initListAdapter() {
        Timber.i("libraryListAdapter")
        adapter = LastAdapter.with(listOfLibraries, BR.library_holder)
                .map<LibraryHolder, ItemListLibraryBinding>(R.layout.item_list_library) {
                    onBind {

                        val item = binding.libraryHolder!!
                        val footerParent = view.findViewById<LinearLayout>(R.id.item_library_footerParent)
                        // The stored colour uses a 0x prefix, which Color.parseColor does not
                        // accept, so it is rewritten: "0xFF3366" becomes "#FF3366". The colour
                        // must be non-null.
                        footerParent.setBackgroundColor(Color.parseColor(item.library.color!!.replace("0x", "#")))
                        view.findViewById<TextView>(R.id.item_library_briefs).text = item.library.briefs.map { it.title.orEmpty() }.createSnoForList(3)
                        val parentLayout = view.findViewById<FrameLayout>(R.id.parent_layout)

                        // Views are recycled, so the foreground is set on every bind. Without the
                        // transparent branch, a reused view could keep the dark selection overlay
                        // of another item.
                        if (item.isSelected)
                            parentLayout.foreground = ColorDrawable(Color.parseColor("#8C000000"))
                        else
                            parentLayout.foreground = ColorDrawable(Color.TRANSPARENT)
                    }
                    onClick {
                        val item = binding.libraryHolder!!
                        // In selection mode the clicked view's overlay is changed directly and the
                        // flag is flipped without notifying the adapter. onBind rebuilds the same
                        // look from isSelected later.
                        if (isSelectable) {
                            if (item.isSelected)
                                view.findViewById<FrameLayout>(R.id.parent_layout).foreground = ColorDrawable(Color.TRANSPARENT)
                            else
                                view.findViewById<FrameLayout>(R.id.parent_layout).foreground = ColorDrawable(Color.parseColor("#8C000000"))
                            item.isSelected = !item.isSelected
                        } else {
                            // A sticky post stays available after the details activity starts and
                            // subscribes.
                            eventBus.postSticky(LaunchLibraryDetailsEvent(item.library))
                            view.context.startActivity(Intent(view.context, LibraryDetailsActivity::class.java))
                        }
                    }
                }
                .into(view.findViewById<RecyclerView>(R.id.activity_library_list))
    }

    private fun checkForEmptyList(list: List<LibraryHolder>) {
        Timber.i("checkForEmptyList size = %s", list.size)
        if (list.isEmpty()) {
            view.findViewById<TextView>(R.id.activity_library_empty_view).text =
                    getString(R.string.library_activity_no_libraries_added_empty_view_text)
            view.findViewById<TextView>(R.id.activity_library_empty_view).visible()
        } else {
            view.findViewById<TextView>(R.id.activity_library_empty_view).invisible()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        Timber.i("onCreateOptionsMenu")
        // The menu is rebuilt after every showSelectMenu call. Clearing it first keeps only the
        // items for the current mode.
        menu!!.clear()
        if (isSelectable) {
            menu.add(0, deleteId, 0, getString(R.string.menu_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu.add(0, cancelId, 1, getString(R.string.menu_cancel)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            inflater?.inflate(R.menu.menu_library, menu)
        }
        // With no signed-in Parse user, a fresh User decides visibility. In selection mode these
        // resource items are absent, so findItem returns null and the safe call skips them.
        val user = if (ParseUser.getCurrentUser() != null) ParseUser.getCurrentUser() as User else User()
        menu.findItem(R.id.menu_library_add)?.isVisible = (user.isAdmin() || user.isSuperadmin())
        menu.findItem(R.id.menu_library_select)?.isVisible = (user.isAdmin() || user.isSuperadmin())
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        Timber.i("onOptionsItemSelected")
        when (item!!.itemId) {
            R.id.menu_library_select -> showSelectMenu(true)
            R.id.menu_library_briefs -> startActivity(Intent(activity, BriefingActivity::class.java))
            R.id.menu_library_refresh -> loadLibraries()
            R.id.menu_library_add -> showNameDialog()
            deleteId -> deleteRequest()
            cancelId -> cancelRequest()

        }
        // The superclass result is returned even for items handled here.
        return super.onOptionsItemSelected(item)
    }

    private fun deleteRequest() {
        Timber.i("deleteRequest")
        // The selection is captured before the asynchronous delete, so the callback removes
        // exactly these items.
        val list = listOfLibraries.filter { it.isSelected }
        if (list.isNotEmpty()) {
            showLoading(true, getString(R.string.library_activity_please_wait_dialog))
            // default libraries are never deleted
            ParseObject.deleteAllInBackground(list.filter { it.library.default == false }.map { it.library }, object : DeleteCallback {
                override fun done(e: ParseException?) {
                    showLoading(false)
                    if (e.isSuccess()) {
                        // The list changes only once the server delete succeeds. Every remaining
                        // item is then deselected and selection mode ends.
                        listOfLibraries.removeAll(list.filter { it.library.default == false })
                        listOfLibraries.forEach { it.isSelected = false }
                        adapter.notifyDataSetChanged()
                        showSelectMenu(false)
                        Timber.d("listOfSelectedLibraries Deleted")
                    } else {
                        Timber.d("listOfSelectedLibraries is not deleted reason = %s", e?.message.toString())
                        getString(R.string.library_activity_try_again_toast_message).showAsToast()
                    }
                }
            })
        } else getString(R.string.library_activity_select_library_toast_message).showAsToast()
    }

    private fun cancelRequest() {
        Timber.i("cancelRequest")
        // Clears all marks and redraws, so onBind removes the overlays set directly in onClick.
        listOfLibraries.forEach { it.isSelected = false }
        adapter.notifyDataSetChanged()
        showSelectMenu(false)
    }

    private fun showSelectMenu(show: Boolean) {
        Timber.i("showSelectMenu")
        // The flag must be set before the menu is invalidated, because onCreateOptionsMenu reads
        // it while rebuilding.
        isSelectable = show
        ActivityCompat.invalidateOptionsMenu(activity)
    }

    private fun showNameDialog() {
        Timber.i("showNameDialog")
        val nameInput = EditText(activity)
        // Set only when a name was entered, so an empty name leaves the dialog open.
        var wantToCloseDialog = false
        val alert = AlertDialog.Builder(activity)
                .setTitle(getString(R.string.library_activity_dialog_title))
                .setMessage(getString(R.string.library_activity_enter_name_dialog_message))
                .setView(nameInput)
                .setNegativeButton("Cancel") { _, _ ->
                    nameInput.hideKeyboard()
                }
                .setPositiveButton("Save") { _, _ -> }
                .create()

        alert.show()
        // the dialog only closes once a name has been entered
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            nameInput.hideKeyboard()
            // The text from getTimedText must be non-empty before a Library is created.
            if (nameInput.getTimedText().isNotEmpty()) {
                wantToCloseDialog = true
                val library = Library()
                library.name = nameInput.getTimedText()
                // The new Library is not saved here; it is handed to the briefing selection
                // screen.
                addBriefingToLibrary(library)
            } else {
                getString(R.string.library_activity_dialog_library_title_empty_toast_message).showAsToast()
            }
            if (wantToCloseDialog) alert.dismiss()
        }
    }

    private fun addBriefingToLibrary(library: Library) {
        Timber.i("addBriefingToLibrary")
        // The sticky event carries LibraryAction.NEW and the library, so BriefingSelectionActivity
        // can read it after it starts.
        eventBus.postSticky(OnLaunchOfBriefingSelectionEventRequest(LibraryAction.NEW, library))
        startActivity(Intent(activity, BriefingSelectionActivity::class.java))
    }

    /**
     * Replaces whatever is in mainContainer. With addToStack, Back restores the previous fragment;
     * commit() applies the change asynchronously.
     */
    fun showFragment(fragment: Fragment, addToStack: Boolean = false) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.mainContainer, fragment)
        if (addToStack) transaction.addToBackStack(null)
        transaction.commit()
    }
}
