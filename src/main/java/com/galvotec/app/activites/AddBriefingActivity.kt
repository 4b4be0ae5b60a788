/*
 * Lets the user create a new briefing or edit an existing one, assigning staff, video entries and
 * two image attachments. Other screens talk to it through EventBus events rather than return
 * values. A sticky EditBriefingEvent switches it into edit mode and fills the form. Staff come
 * back from AssignStaffToBriefingActivity, and video entries come back from
 * AddBriefVideoAttachmentDialog. Saving validates the form, uploads the images, then posts a
 * SaveBriefsEventRequest; the matching SaveBriefsEventResponse re-enables saving and closes the
 * screen on success. A missing Parse user on resume, or a LogOutGlobally event, ends the session
 * and returns to AuthActivity.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.parse.ParseFile
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.AssigningStaffToBriefsEvent
import com.galvotec.app.BR
import com.galvotec.app.Briefs
import com.galvotec.app.EditBriefingEvent
import com.galvotec.app.LaunchAddBriefingScreenFromVideoDialogRequestEvent
import com.galvotec.app.LaunchAddBriefingScreenFromVideoDialogResponseEvent
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.SaveBriefsEventRequest
import com.galvotec.app.SaveBriefsEventResponse
import com.galvotec.app.SelectedHotel
import com.galvotec.app.StaffAssignedToBriefingEvent
import com.galvotec.app.User
import com.galvotec.app.base.ImagePickHelperBaseMultiple
import com.galvotec.app.databinding.ItemAddBriefingVideoLinksBinding
import com.galvotec.app.dialogs.AddBriefVideoAttachmentDialog
import com.galvotec.app.job.LogoutJob
import gtd.utils.clearAndAddAll
import gtd.utils.getYoutubeThumbnailUrlFromVideoUrl
import gtd.utils.gone
import gtd.utils.hideKeyboard
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import gtd.utils.visible
import kotlinx.android.synthetic.main.activity_add_briefing.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.HashMap
import java.util.Random

class AddBriefingActivity : ImagePickHelperBaseMultiple() {

    // region Variables

    lateinit var adapter: LastAdapter
    /**
     * Null means create mode; it is set only by onEditBriefsEvent and decides whether saving goes
     * through createBriefing or updateBriefing.
     */
    private var editBriefs: Briefs? = null
    /**
     * Replaced as a whole by onAssigningStaffToBriefingEvent, and it must be non-empty for
     * validateBriefingData to pass.
     */
    private var addedUsers: List<User> = mutableListOf()
    private var videoLink = mutableListOf<String>()

    /**
     * Fresh object filled only in create mode by createBriefing; edit mode mutates editBriefs
     * instead.
     */
    val briefing = Briefs()
    /**
     * Each entry holds the keys id, videoLink, videoTitle and videoDescription; the id is how an
     * edit from the video dialog finds its row, and this list backs the adapter and is saved as
     * videoDetails.
     */
    val addedVideosList = mutableListOf<Map<String, String>>()

    // endregion Variables

    // region Lifecycle Methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")

        setContentView(R.layout.activity_add_briefing)
        title = getString(R.string.add_briefing_activity_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // assigning to.
        add_briefing_assign_to.setOnClickListener {
            add_briefing_assign_to.hideKeyboard()
            // Posted sticky with a copy of the current selection so the staff screen can pick it
            // up after it starts; the chosen staff return through onAssigningStaffToBriefingEvent.
            eventBus.postSticky(StaffAssignedToBriefingEvent(addedUsers.toMutableList()))
            startActivityForResult(
                Intent(this, AssignStaffToBriefingActivity::class.java),
                0
            )
        }

        // save
        add_briefing_save_btn.setOnClickListener {

            // On a failed check the button stays enabled and the user only sees a toast.
            if (validateBriefingData()) {
                // disable the save button.
                add_briefing_save_btn.isEnabled = false

                if (editBriefs == null) {
                    // 1. first upload the images.
                    uploadImagesToParseAndCall {
                        // 2. create briefing entry.
                        createBriefing()
                    }
                } else {
                    // 1. first upload the images.
                    uploadImagesToParseAndCall {
                        // 2. update briefing entry.
                        updateBriefing()
                    }
                }
            }
        }

        // cancel button.
        add_briefing_cancel_btn.setOnClickListener { finish() }

        video_attachment_1.setOnClickListener { openAddVideoDialog() }
        // The save methods later read each of these views' tag as a ParseFile; a view whose tag is
        // still null leaves that attachment field untouched.
        launchGalleryAndSetImageForView(attachment_1)
        launchGalleryAndSetImageForView(attachment_2)
    }

    /**
     * Called only from onEditBriefsEvent once editBriefs is non-null.
     */
    private fun populateUIFromEditBriefs() {
        Timber.i("populateUIFromEditBriefs")
        add_briefing_title.setText(editBriefs?.title)
        add_briefing_description.setText(editBriefs?.description)

        editBriefs?.videoDetails?.let {
            video_link_list.visible(it.isNotEmpty())

            // give entries with an empty id a new one each, so an edit matches one entry only.
            it.mapIndexed { index, videoDetails ->
                if (videoDetails["id"] == "") {
                    (videoDetails as MutableMap)["id"] = (System.currentTimeMillis() + index).toString()
                }
            }

            // The list takes the same map objects, so later edits replace elements of
            // addedVideosList rather than altering editBriefs directly.
            addedVideosList.clearAndAddAll(it)
            populateVideoLinks(addedVideosList)
        }

        // Throws if the edited briefing has no assignedTo list.
        addedUsers = editBriefs?.assignedTo!!
        populateStaffAssignedToBrief(editBriefs?.assignedTo!!)

        attachment_1.setImageUsingPicasso(editBriefs?.attachmentFirst, R.drawable.ic_photo_camera)
        attachment_2.setImageUsingPicasso(editBriefs?.attachmentSecond, R.drawable.ic_photo_camera)
    }

    /**
     * as soon as the activity is resumed, check if the user is still logged in.
     * if no user is logged in any more, end the session here too.
     */
    override fun onResume() {
        super.onResume()
        // A null current user means the session is gone, so the logout flow runs with a loading
        // indicator.
        ParseUser.getCurrentUser() ?: run {
            showLoading(true)
            logOutUserSession()
        }
    }

    // endregion Lifecycle Methods

    private fun logOutUserSession() {
        Timber.i("logOutUserSession")
        ParseUser.logOutInBackground { e ->
            Timber.i("logOutUserSession %s", e.isSuccess())
            showLoading(false)
            if (e.isSuccess()) {

                // The logout job is cancelled only on releases below Android O.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    LogoutJob.cancelJob()
                }

                // Clears cached room, floor and building data and the selected hotel so the next
                // login starts empty.
                AppData.run {
                    roomStatus.clear()
                    floors.clear()
                    building.clear()
                }

                SelectedHotel.run {
                    clear()
                    currentHotel = null
                }

                "User session expired".showAsToast()
                startActivity(Intent(this, AuthActivity::class.java))
                finish()
            } else {
                "SingOut failed".showAsToast()
            }
        }
    }

    private fun openAddVideoDialog() {
        Timber.i("openAddVideoDialog")
        AddBriefVideoAttachmentDialog().show(fragmentManager, "AddBriefVideoAttachmentDialog")
    }

    private fun createBriefing() {
        Timber.i("createBriefing")

        showLoading(message = getString(R.string.add_briefing_activity_save_briefing_dialog_message))

        briefing.run {
            title = add_briefing_title.text.toString().trim()
            description = add_briefing_description.text.toString().trim()
            assignedTo = addedUsers.toList()
            videoLinks = videoLink
            // A null url stores an empty string; a null tag leaves the field at its default.
            attachment_1.tag?.let { attachmentFirst = (it as ParseFile).url ?: "" }
            attachment_2.tag?.let { attachmentSecond = (it as ParseFile).url ?: "" }
            // Each new briefing gets one of four colours at random, e.g. nextInt(4) returning 2
            // picks "0x18b999".
            val flatUIColors = arrayListOf("0x0976b8", "0xf9a71b", "0x18b999", "0x818181");

            this.color = flatUIColors[Random().nextInt(flatUIColors.size)]
            default = false
            videoDetails = addedVideosList
        }
        // Completion arrives as a sticky SaveBriefsEventResponse, handled in
        // onSaveBriefsEventResponseEvent.
        eventBus.post(SaveBriefsEventRequest(briefing))
    }


    private fun updateBriefing() {
        Timber.i("updateBriefing")
        showLoading(message = getString(R.string.add_briefing_activity_update_briefing_dialog_message))

        // Mutates the received Briefs object in place and posts that same instance.
        editBriefs!!.run {
            title = add_briefing_title.text.toString().trim()
            description = add_briefing_description.text.toString().trim()
            assignedTo = addedUsers.toList()
            videoLinks = videoLink
            videoDetails = addedVideosList
            // A null upload url keeps the previous attachment instead of blanking it.
            attachment_1.tag?.let { attachmentFirst = (it as ParseFile).url ?: attachmentFirst }
            attachment_2.tag?.let { attachmentSecond = (it as ParseFile).url ?: attachmentSecond }
        }

        // The extra true flag marks this request as an update, unlike the create path.
        eventBus.post(SaveBriefsEventRequest(editBriefs!!, true))
    }

    /**
     * Sticky so a response posted while the activity is not registered is still delivered;
     * removing it afterwards stops it firing again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSaveBriefsEventResponseEvent(event: SaveBriefsEventResponse) {
        Timber.i("onSaveBriefsEventResponseEvent")
        showLoading(false)
        // enable the save button.
        add_briefing_save_btn.isEnabled = true
        when {
            event.status -> {
                // The toast is still shown after finish() because it does not depend on the
                // activity staying on screen.
                finish()
                getString(R.string.add_briefing_activity_successfully_saved_brief_toast_message).showAsToast()
            }
            else -> event.message.showAsToast()
        }
        eventBus.removeStickyEvent(event)
    }

    /**
     * Sticky so an edit request posted before this activity registered still reaches it; removing
     * it keeps a later create screen from picking it up.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEditBriefsEvent(event: EditBriefingEvent) {
        Timber.i("onEditBriefsEvent title = %s", event.briefs.title)
        editBriefs = event.briefs
        eventBus.removeStickyEvent(event)

        editBriefs?.let {
            // editing the existing briefing entry.
            populateUIFromEditBriefs()
        }
    }

    /**
     * Checks run in order, and only the first failing one shows its toast; for example, a blank
     * title hides any missing-staff message.
     */
    private fun validateBriefingData(): Boolean {
        when {
            add_briefing_title.text.toString().isBlank() -> {
                getString(R.string.add_briefing_activity_title_empty_toast_message).showAsToast()
                return false
            }
            add_briefing_description.text.isBlank() -> {
                getString(R.string.add_briefing_activity_description_empty_toast_message).showAsToast()
                return false
            }
            addedUsers.isEmpty() -> {
                getString(R.string.add_briefing_activity_staff_empty_toast_message).showAsToast()
                return false
            }
            else -> return true
        }
    }

    // region Assigning To Functionality
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAssigningStaffToBriefingEvent(event: AssigningStaffToBriefsEvent) {
        Timber.i("onAssigningStaffToBriefingEvent addedUsers size = %s and event.userList size = %s",
                addedUsers.size, event.userList.size)
        // The received list replaces the previous selection entirely rather than merging with it.
        this.addedUsers = event.userList

        // consume sticky and clear event.
        eventBus.removeStickyEvent(event)

        // also show the assigned users list on the UI.
        populateStaffAssignedToBrief(addedUsers.toList())
    }

    // endregion Assigning To Functionality

    // region Populate Assigned To Name And Video Link

    private fun populateStaffAssignedToBrief(usersList: List<User>) {
        Timber.i("populateStaffAssignedToBrief size =%s", usersList.size)
        // Joins first names with a comma and space, e.g. Ann and Bob become "Ann, Bob"; an empty
        // list clears the text.
        selected_users.setText(TextUtils.join(", ", usersList.map { user -> user.firstName }))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Throws on a null item; Home closes the screen, and the item is still passed to super.
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Not sticky, so it is delivered only while this activity is registered on the bus.
     */
    @Subscribe
    fun onLaunchAddBriefingScreenFromVideoDialogEvent(event: LaunchAddBriefingScreenFromVideoDialogResponseEvent) {
        Timber.i("onLaunchAddBriefingScreenFromVideoDialogEvent isEdit = %s, id = %s",
                event.isEdit, event.id)
        // In edit mode the entry whose id matches is replaced by a new map and only that row is
        // refreshed; with no match nothing changes.
        if (event.isEdit) {
            addedVideosList.forEachIndexed { idx, element ->
                if (addedVideosList[idx]["id"] == event.id) {
                    Timber.i("edited value ")

                    addedVideosList[idx] = HashMap<String, String>().apply {
                        // A null id from the dialog is stored as an empty string.
                        this["id"] = event.id ?: ""
                        this["videoLink"] = event.link
                        this["videoTitle"] = event.title
                        this["videoDescription"] = event.description
                    }
                    // update the adapter
                    adapter.notifyItemChanged(idx)
                }
            }
        } else {
            addedVideosList.add(HashMap<String, String>().apply {
                // New entries get the current time in milliseconds as their id.
                this["id"] = System.currentTimeMillis().toString()
                this["videoLink"] = event.link
                this["videoTitle"] = event.title
                this["videoDescription"] = event.description
            })

            video_link_list.visible(addedVideosList.isNotEmpty())

            // Adding rebuilds the whole adapter rather than notifying a single insert.
            populateVideoLinks(addedVideosList)
        }
    }

    /**
     * Creates a new LastAdapter on every call, binding each map to the BR.map variable, and rows
     * use the layout registered for the HashMap item type.
     */
    private fun populateVideoLinks(list: List<Map<String, String>>) {
        Timber.i("populateVideoLinks list = %s", list.size)

        video_link_list.visible(addedVideosList.isNotEmpty())

        adapter = LastAdapter.with(list, BR.map)
                .map<HashMap<*, *>>(Type<ItemAddBriefingVideoLinksBinding>(R.layout.item_add_briefing_video_links)
                .onBind { it ->
                    Timber.i("position = %s", it.position)

                    val video = it.binding.map!!

                    val imageView = it.view.findViewById<ImageView>(R.id.added_video_1_iv)
                    // The thumbnail URL is derived from the video link; a missing link passes an
                    // empty string, and the video placeholder drawable is supplied for this call.
                    imageView.setImageUsingPicasso(getYoutubeThumbnailUrlFromVideoUrl(video["videoLink"] ?: ""),
                            R.drawable.ic_video_link)

                    it.view.findViewById<TextView>(R.id.video_link_1_title).text = video["videoTitle"] ?: ""

                    it.view.findViewById<TextView>(R.id.video_link_1_description).text = video["videoDescription"] ?: ""
                    it.view.findViewById<FrameLayout>(R.id.added_video_attachment_edit).visible()

                    it.view.findViewById<ImageView>(R.id.added_video_link_edit).setOnClickListener {
                        // Posts the entry's current values sticky with the edit flag so the dialog
                        // can prefill them; the !! throws if a title, description or link key is
                        // missing.
                        eventBus.postSticky(LaunchAddBriefingScreenFromVideoDialogRequestEvent(
                                video["id"], video["videoTitle"]!!, video["videoDescription"]!!,
                                video["videoLink"]!!, true))
                        openAddVideoDialog()
                    }

                    it.view.findViewById<ImageView>(R.id.added_video_link_remove).setOnClickListener { _ ->
                        Timber.i("video = %s", video["videoTitle"]!!)
                        // Hides the row's edit frame immediately, before the list removal and the
                        // adapter notification.
                        it.view.findViewById<FrameLayout>(R.id.added_video_attachment_edit).gone()
                        removeVideoDetails(video)
                    }
                })
                .into(video_link_list)
    }

    /**
     * indexOf compares map contents, so when two entries are equal the first one is removed; a
     * value that is not found (-1) only refreshes visibility.
     */
    private fun removeVideoDetails(video: Map<String, String>) {
        val index = addedVideosList.indexOf(video)
        if (index != -1) {
            addedVideosList.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
        video_link_list.visible(addedVideosList.isNotEmpty())
    }

    /**
     * Reuses the same logout flow as onResume, without showing the loading indicator first.
     */
    @Subscribe
    fun onLogOutGlobally(event: LogOutGlobally) {
        Timber.i("onLogOutGlobally")
        logOutUserSession()
    }
    // endregion Populate Assigned To Name And Video Link
}
