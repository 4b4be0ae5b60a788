/*
 * Lets the user add a set of briefs, received through a sticky OnLaunchOfLibrarySelectionEvent, to
 * an existing library or to a new named one. Each onResume posts a GetAllLibraryEventRequest, and
 * the matching response refills listOfLibraries, which the LastAdapter reads from directly.
 * Tapping a row merges the briefs into that library, saves it in the background and opens
 * LibraryDetailsActivity. The add menu item instead asks for a name and passes a new Library to
 * BriefingSelectionActivity through a sticky event.
 */
package com.galvotec.app.activites

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.github.nitrico.lastadapter.LastAdapter
import com.galvotec.app.BR
import com.galvotec.app.Briefs
import com.galvotec.app.GetAllLibraryEventRequest
import com.galvotec.app.GetAllLibraryEventResponse
import com.galvotec.app.LaunchLibraryDetailsEvent
import com.galvotec.app.Library
import com.galvotec.app.OnLaunchOfBriefingSelectionEventRequest
import com.galvotec.app.OnLaunchOfLibrarySelectionEvent
import com.galvotec.app.R
import com.galvotec.app.databinding.ItemListLibraryBinding
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.fragments.LibraryHolder
import gtd.utils.clearAndAddAll
import gtd.utils.createSnoForList
import gtd.utils.getTimedText
import gtd.utils.hideKeyboard
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import kotlinx.android.synthetic.main.activity_library.*
import kotlinx.android.synthetic.main.item_list_library.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.ArrayList

class LibrarySelectionActivity : BaseActivity() {

    lateinit var adapter: LastAdapter
    var isSelectable: Boolean = false
    /**
     * The adapter is built over this exact list instance, so it must be changed in place rather
     * than reassigned, or the adapter would keep showing the old rows.
     */
    var listOfLibraries: MutableList<LibraryHolder> = ArrayList<LibraryHolder>()
    /**
     * Briefs waiting to be added; stays empty until the launch event is delivered.
     */
    var listOfBriefs: List<Briefs> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.library_selection_activity_title)
        initListAdapter()
    }

    /**
     * Sticky delivery lets this screen receive an event posted before it registered. Removing it
     * afterwards stops a later instance from picking up the same briefs again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLaunchOfLibrarySelectionEvent(event: OnLaunchOfLibrarySelectionEvent) {
        listOfBriefs = event.briefsList
        eventBus.removeStickyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, for example after BriefingSelectionActivity, so
        // a newly created library shows up in the list.
        loadLibraries()
    }

    private fun loadLibraries() {
        Timber.i("loadLibraries")
        showLoading(message = getString(R.string.library_selection_activity_please_wait_dialog))
        eventBus.post(GetAllLibraryEventRequest())
    }

    @Subscribe
    fun onGetAllLibraryEventResponse(event: GetAllLibraryEventResponse) {
        // The loading dialog is hidden on both outcomes. On failure the rows already shown stay
        // unchanged.
        showLoading(false)
        Timber.i("onGetAllLibraryEventResponse library size = %s", event.list.size)
        if (event.status) {
            addDataToList(event.list)
        } else event.message.showAsToast()
    }

    private fun addDataToList(list: List<Library>) {
        Timber.i("addDataToList list size = %S", list.size)
        // Each Library is wrapped in a LibraryHolder. The shared list is refilled in place before
        // the adapter is told to redraw.
        listOfLibraries.clearAndAddAll(list.map { LibraryHolder(library = it) })
        adapter.notifyDataSetChanged()
    }

    private fun initListAdapter() {
        Timber.i("libraryListAdapter")
        adapter = LastAdapter
                .with(listOfLibraries, BR.library_holder)
                .map<LibraryHolder, ItemListLibraryBinding>(R.layout.item_list_library) {
                    onBind {
                        binding.libraryHolder!!.apply {

                            // Stored colors use a "0x" prefix, which Color.parseColor does not
                            // accept. For example, "0xFF336699" becomes "#FF336699". The color
                            // must not be null here.
                            view.item_library_footerParent.setBackgroundColor(
                                    Color.parseColor(
                                    library.color!!.replace("0x", "#"))
                            )
                            // Null brief titles are turned into empty strings before the list of
                            // titles is formatted.
                            view.item_library_briefs.text = library.briefs.map { it.title.orEmpty() }.createSnoForList(3)

                        }
                    }
                    onClick {
                        binding.libraryHolder!!.apply {
                            saveBriefsToLibrary(library)
                        }
                    }
                }
                .into(activity_library_list)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        Timber.i("onCreateOptionsMenu")
        menuInflater.inflate(R.menu.menu_library_selection, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        Timber.i("onOptionsItemSelected")
        when (item!!.itemId) {
            android.R.id.home -> finish()
            R.id.menu_library_add -> showNameDialog()
            R.id.menu_library_cancel -> {
                cancelRequest()
            }
        }
        // Every branch falls through to the superclass, which also receives the item.
        return super.onOptionsItemSelected(item)
    }

    private fun cancelRequest() {
        Timber.i("cancelRequest")
        finish()
    }

    private fun showNameDialog() {
        Timber.i("showNameDialog")
        val nameInput = EditText(this)
        val builder = android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.library_activity_dialog_title))
                .setMessage(getString(R.string.library_activity_enter_name_dialog_message))
                .setView(nameInput)
                .setNegativeButton("Cancel") { _, _ ->
                    hideKeyboard(nameInput)
                }
                .setPositiveButton("Save") { _, _ -> }
        // The positive button's listener is replaced after show() because the builder's own
        // handler would always dismiss the dialog. This way an empty name keeps the dialog open
        // and only shows a toast.
        var wantToCloseDialog = false
        val alert = builder.create()
        alert.show()
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            hideKeyboard(nameInput)
            if (nameInput.getTimedText().isEmpty()) {
                    getString(R.string.library_activity_dialog_library_title_empty_toast_message).showAsToast()
            } else {
                wantToCloseDialog = true
                val library = Library()
                library.name = nameInput.getTimedText()
                library.briefs = listOfBriefs
                // The new library is not saved here. It is handed on as LibraryAction.NEW,
                // together with the pending briefs.
                addBriefingToLibrary(library)
            }
            if (wantToCloseDialog)
                alert.dismiss()
        }
    }

    private fun addBriefingToLibrary(library: Library) {
        Timber.i("addBriefingToLibrary")
        val launchEvent = OnLaunchOfBriefingSelectionEventRequest(
                LibraryAction.NEW,
                library)
        // Posted as sticky before the activity starts, so BriefingSelectionActivity can still
        // receive it once it registers.
        eventBus.postSticky(launchEvent)
        startActivity(Intent(this, BriefingSelectionActivity::class.java))
    }

    fun saveBriefsToLibrary(library: Library) {

        // Existing briefs are added first and the incoming ones after them. distinctBy keeps the
        // first entry for each objectId, so an existing brief wins over a duplicate: [A,B] plus
        // [B,C] gives [A,B,C].
        val list = mutableListOf<Briefs>()
        list.addAll(library.briefs)
        list.addAll(listOfBriefs.toMutableList())
        // keep one brief per objectId
        library.briefs = list.distinctBy { it.objectId }.toMutableList()
        library.saveInBackground {
            showLoading(false)
            if (it.isSuccess()) {
                getString(R.string.library_selection_activity_added_brief_to_library_toast_message).showAsToast()
                // The details screen gets the saved library through a sticky event. finish() then
                // removes this selection screen from the back stack.
                eventBus.postSticky(LaunchLibraryDetailsEvent(library))
                startActivity(Intent(
                        this@LibrarySelectionActivity,
                        LibraryDetailsActivity::class.java))
                finish()
            } else {
                // If the error has no message, nothing is shown and the screen stays open.
                it?.message?.let {
                    it.showAsToast()
                }
            }
        }
    }
}
