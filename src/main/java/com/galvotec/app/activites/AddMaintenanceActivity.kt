/*
 * Lets a user create or edit a maintenance damage record, optionally as a recurring series, and
 * hands each save to an event bus. The save button checks that the description and location are
 * filled in. It then either expands the chosen frequency into dates in setUpRecurringTask, or goes
 * straight to createMaintenance or updateEditMaintenance, each wrapped in
 * uploadImageToParseAndCall. Saves are posted as SaveMaintenanceEventRequest, and the sticky
 * SaveMaintenanceEventResponse handler either chains the next dated record of a series or closes
 * the screen; the rrule, childId and listOfDates fields carry that state between calls. A sticky
 * EditMaintenanceEvent puts the screen into edit mode, and a missing Parse user on resume or a
 * LogOutGlobally event logs the session out and opens AuthActivity.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.RadioGroup

import com.parse.LogOutCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.Damage
import com.galvotec.app.EditMaintenanceEvent
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.SaveMaintenanceEventRequest
import com.galvotec.app.SaveMaintenanceEventResponse
import com.galvotec.app.SelectedHotel
import com.galvotec.app.User
import com.galvotec.app.base.ImagePickHelperBase
import com.galvotec.app.base.setImageUsingPicassoUsingFile
import com.galvotec.app.job.LogoutJob

import gtd.utils.clearAndAddAll
import gtd.utils.getRruleFormatDate
import gtd.utils.gone
import gtd.utils.hideKeyboard
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.setRruleFormatDate
import gtd.utils.showAsToast
import gtd.utils.timeSheetFilterDate
import gtd.utils.visible

import java.io.File
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_add_maintenance.*

import org.dmfs.rfc5545.recur.RecurrenceRule
import org.dmfs.rfc5545.recur.Freq
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

import timber.log.Timber

class AddMaintenanceActivity : ImagePickHelperBase() {

    /**
     * Mirrors the guest switch and is written into both new and edited records.
     */
    private var hasGuest: Boolean = false
    /**
     * Starts as "medium" and is replaced by readSelectedPriority only when one of the three known
     * radio buttons is checked.
     */
    var damagePriority: String = "medium"
    /**
     * Stays "pending" for new records; in edit mode it takes the record's own status unless that
     * is null or empty.
     */
    var damageStatus: String = "pending"

    /**
     * Null for the first record of a series; after the first save response it holds that record's
     * objectId, which createMaintenance writes as childRecurringId on each later record.
     */
    private var childId: String? = null
    /**
     * Assigned only in setUpRecurringTask and never reset, so every later createMaintenance call
     * in this activity treats the record as part of a series.
     */
    private var rrule: RecurrenceRule? = null
    /**
     * Null means "ONCE"; otherwise the frequency picked in the dropdown or read back from an
     * edited record.
     */
    private var recurring: Freq? = null
    /**
     * Non-null switches the save button to the update path and skips any recurrence expansion.
     */
    var editDamage: Damage? = null
    /**
     * True routes a picked image to picked_image and attachments; false routes it to
     * completed_picked_image and fixedAttachmentUrl.
     */
    var displayImage: Boolean = true
    /**
     * Occurrence dates of the series being saved, read by index in createMaintenance calls and by
     * last() in the save response handler.
     */
    private val listOfDates = mutableListOf<Date>()

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate date = %s", DateTime.now().minusDays(30).toDate())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_maintenance)

        title = getString(R.string.add_maintenance_activity_title)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        // Save as a recurring series, a new damage or an edit
        add_damage_btn_save.setOnClickListener {
            // Both buttons stay disabled until onSaveMaintenanceEventResponseEvent turns them back
            // on, which blocks a second save while one is in flight.
            if (validateData()) {
                add_damage_btn_save.isEnabled = false
                add_damage_btn_cancel.isEnabled = false
                // Editing always takes the update path, even when the edited record has a
                // frequency.
                if (recurring != null && editDamage == null) {
                    setUpRecurringTask()
                } else if (editDamage == null) {
                    uploadImageToParseAndCall { createMaintenance(null) }
                } else {
                    uploadImageToParseAndCall { updateEditMaintenance() }
                }
            }
        }

        add_damage_btn_cancel.setOnClickListener {
            // close this activity
            finish()
        }

        add_damage_guest_switch.setOnCheckedChangeListener { compoundButton, isChecked ->
            // isChecked is true if the switch is in the On position
            hasGuest = isChecked
        }

        setupImagePicker()

        // The dropdown opens on focus or click, and the keyboard is hidden on both focus gain and
        // loss, so the field works as a picker rather than a text box.
        add_damage_recurring_name.apply {
            // setup listener for focus and display drop down
            setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    add_damage_recurring_name.showDropDown()
                }
                v.hideKeyboard()
            }

            // setup listener for click and display drop down
            setOnClickListener {
                add_damage_recurring_name.showDropDown()
            }
        }

        // Only the label is set here; recurring stays null until an item is picked, which matches
        // the meaning of "ONCE".
        add_damage_recurring_name.setText("ONCE")
        setUpRecurringNameAdapter()
    }

    private fun setUpRecurringNameAdapter() {
        Timber.i("setUpRecurringNameAdapter")
        // Mixes the string "ONCE" with Freq values, so the click handler compares against the
        // string and casts every other entry to Freq.
        val freq = arrayOf<Any>("ONCE", Freq.DAILY, Freq.WEEKLY, Freq.MONTHLY, Freq.YEARLY)
        add_damage_recurring_name.setAdapter(
            ArrayAdapter<Any>(
                this,
                android.R.layout.simple_dropdown_item_1line, freq
            )
        )
        add_damage_recurring_name.setOnItemClickListener { adapterView, _, position, _ ->
            // ONCE shows the priority options, a recurrence hides them
            recurring = if (adapterView.adapter.getItem(position) == "ONCE") {
                parent_layout_priority.visible()
                null
            } else {
                parent_layout_priority.gone()
                adapterView.adapter.getItem(position) as Freq
            }

            Timber.i("setUpRecurringNameAdapter rec = %s", recurring?.name)
        }
    }

    private fun setUpRecurringTask() {
        Timber.i("setUpRecurringTask recurring = %S", recurring?.name)
        // Each rule built below starts at the current time and ends one period later. For example,
        // a WEEKLY rule runs from now until now plus one week, so the iterator produces only the
        // first few occurrences rather than an open-ended series.
        var rruleIterator: RecurrenceRuleIterator? = null

        // Build the recurrence rule from the chosen frequency
        rrule = RecurrenceRule(recurring)

        if (recurring?.name != "ONCE") {
            when (recurring) {
                Freq.WEEKLY -> {
                    rrule?.until = org.dmfs.rfc5545.DateTime.parse(DateTime.now().plusWeeks(1).toDate().getRruleFormatDate())
                    Timber.i("until = %s", org.dmfs.rfc5545.DateTime.parse(DateTime.now().plusWeeks(1).toDate().getRruleFormatDate()))
                }

                Freq.DAILY -> {
                    rrule?.until = org.dmfs.rfc5545.DateTime.parse(DateTime.now().plusDays(1).toDate().getRruleFormatDate())
                    Timber.i("until = %s", org.dmfs.rfc5545.DateTime.parse(DateTime.now().plus(1L).toDate().getRruleFormatDate()))
                }

                Freq.MONTHLY -> {
                    rrule?.until = org.dmfs.rfc5545.DateTime.parse(DateTime.now().plusMonths(1).toDate().getRruleFormatDate())
                    Timber.i(
                        "until = %s", org.dmfs.rfc5545.DateTime.parse(
                            DateTime.now().plusMonths(1).toDate().getRruleFormatDate()))
                }

                Freq.YEARLY -> {
                    rrule?.until = org.dmfs.rfc5545.DateTime.parse(DateTime.now().plusYears(1).toDate().getRruleFormatDate())
                    Timber.i(
                        "until = %s", org.dmfs.rfc5545.DateTime.parse(
                            DateTime.now().plusYears(1).toDate().getRruleFormatDate()))
                }

                else -> {}
            }
        }

        Timber.i(
            "setUpRecurringTask rrule = %s, assignOn = %s, until = %s", rrule,
            DateTime.now().toDate(), rrule?.until
        )

            rruleIterator = rrule?.iterator(org.dmfs.rfc5545.DateTime.parse(DateTime.now().toDate().getRruleFormatDate()))


        // The counter is decremented only when the rule is infinite: passes one to sixty see
        // values 60 down to 1 and continue, and the sixty-first pass sees 0 and breaks, which
        // leaves at most 60 dates.
        var workCount = 60
        listOfDates.clear()

        // The !! is safe here because rrule was assigned above, before the iterator was
        // created.
        while (rruleIterator!!.hasNext()) {
            if (rrule!!.isInfinite) {
                if (workCount-- <= 0) { // cap an infinite rule at 60 occurrences
                    break
                }
            }

            val nextInstance = rruleIterator.nextDateTime()
            // setRruleFormatDate converts the rfc5545 DateTime into the java.util.Date stored in
            // listOfDates.
            val nextInstant = nextInstance.setRruleFormatDate()

            Timber.i("rrule nextInstant = %s", nextInstant)


            add_damage_btn_save.isEnabled = false
            add_damage_btn_cancel.isEnabled = false
            listOfDates.add(nextInstant)

        }

        Timber.i("listOfDates = %s", listOfDates.map { it })
        // The list is reversed, so the earliest occurrence ends up as listOfDates.last(), which
        // the response handler uses as its stop date.
        val listOfDatesReversed = listOfDates.reversed()
        clearAndAddAll(listOfDates, listOfDatesReversed)

        if (editDamage == null) {
            // The first record saved is dated listOfDates[0], the latest occurrence after the
            // reversal.
            uploadImageToParseAndCall { createMaintenance(listOfDates[0]) }
        } else {
            uploadImageToParseAndCall { updateEditMaintenance() }
        }


    }

    private fun readSelectedPriority(mRadioGroup: RadioGroup) {
        Timber.i("readSelectedPriority")
        // An unchecked group, or an id not listed here, keeps the previous value; for example,
        // with nothing checked a new record stays "medium".
        damagePriority = when (mRadioGroup.checkedRadioButtonId) {
            R.id.radio_button_priority_high -> "high"
            R.id.radio_button_priority_medium -> "medium"
            R.id.radio_button_priority_low -> "low"
            else -> damagePriority
        }
    }

    /**
     * A null date saves a single record dated now; a non-null date comes from listOfDates for one
     * occurrence of a series.
     */
    private fun createMaintenance(date: Date?) {
        Timber.i("createMaintenance")
        // The loading dialog stays up until the response handler calls showLoading(false).
        showLoading(message = getString(R.string.add_maintenance_dialog_message))
        val damage = Damage()


        // Read the selected priority; a recurring task is always saved as high priority
        val mRadioGroup: RadioGroup = findViewById(R.id.radio_group_button_priority)
        readSelectedPriority(mRadioGroup)

        damage.apply {
            damageDescription = add_damage_description.text.trim().toString()
            // A recurring series is always saved as "high", matching the priority options hidden
            // in setUpRecurringNameAdapter and populateUiFromEditMaintenance.
            priority = if (this@AddMaintenanceActivity.rrule == null) damagePriority else "high"
            status = damageStatus
            location = add_damage_location.text.trim().toString()
            // The cast assumes the logged-in ParseUser is the app's User subclass; onResume logs
            // out when there is no current user at all.
            createdBy = ParseUser.getCurrentUser() as User
            guest = hasGuest
            endDate = date ?: DateTime.now().toDate()
            rrule = this@AddMaintenanceActivity.rrule?.toString()
            // rruleFreq holds the Freq name (for example "WEEKLY"), which
            // populateUiFromEditMaintenance later matches against Freq names.
            rruleFreq = if (this@AddMaintenanceActivity.rrule != null) recurring.toString() else null
            childRecurringId = this@AddMaintenanceActivity.childId
            imageFile?.let {
                // Only an image that produced imageFile is attached; otherwise attachments is left
                // unset on the new record.
                attachments = it.url
            }
        }
        // The third argument is false for new damages here and true for the edit in
        // updateEditMaintenance.
        eventBus.post(SaveMaintenanceEventRequest(damage, damageStatus, false, false))
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSaveMaintenanceEventResponseEvent(event: SaveMaintenanceEventResponse) {
        Timber.i("onSaveMaintenanceEventResponseEvent")
        showLoading(false)
        add_damage_btn_save.isEnabled = true
        add_damage_btn_cancel.isEnabled = true

        if (event.status) {
            // A recurring save keeps chaining until the saved endDate falls on the first
            // occurrence's date (the last of listOfDates), as compared through
            // timeSheetFilterDate. Non-recurring saves and that occurrence fall through to finish.
            if (editDamage == null && event.damage?.rrule != null && event.damage!!.endDate?.timeSheetFilterDate() != listOfDates.last().timeSheetFilterDate()) {
                //Creating child objectId for future references
                childId = event.damage!!.objectId

                // Each chained save posts a new request, and its response returns to this handler,
                // which compares the new endDate again before saving more or finishing.
                createMaintenance(listOfDates[1])
                return
            }

            if (event.damage?.rrule == null) {
                finish()
            } else {
                finish()
            }

        } else {
            // On failure the buttons are already re-enabled and the screen stays open, so the user
            // can retry.
            event.message.showAsToast()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEditMaintenanceEvent(event: EditMaintenanceEvent) {
        Timber.i("onEditMaintenanceEvent event = ${event.damage.damageDescription}")
        editDamage = event.damage
        eventBus.removeStickyEvent(event)


        editDamage?.let {
            populateUiFromEditMaintenance()
        }
    }

    private fun populateUiFromEditMaintenance() {
        Timber.i("populateUiFromEditMaintenance")
        add_damage_description.setText(editDamage?.damageDescription)
        add_damage_location.setText(editDamage?.location)
        completed_image_parent.visible()
        completed_pick_from_camera.visible()

        // A null guest flag is shown as off; the switch listener then sets hasGuest to match.
        add_damage_guest_switch.isChecked = editDamage?.guest ?: false

        editDamage?.attachments?.let {
            picked_image.setImageUsingPicasso(it, R.drawable.ic_photo_camera)
        }

        editDamage?.fixedAttachmentUrl?.let {
            completed_picked_image.setImageUsingPicasso(it, R.drawable.ic_photo_camera)
        }

        // Keeps the default "pending" when the stored status is null or empty; otherwise the
        // non-empty stored value is used.
        damageStatus = if (editDamage?.status.isNullOrEmpty()) damageStatus else editDamage?.status!!

        when (editDamage?.priority) {
            "high" -> radio_button_priority_high.isChecked = true
            "medium" -> radio_button_priority_medium.isChecked = true
            "low" -> radio_button_priority_low.isChecked = true
        }

        // The priority group is hidden only when both the rule text and its frequency are
        // non-blank, the same pair createMaintenance writes for a series.
        if (editDamage?.rrule.isNullOrBlank().not() && editDamage?.rruleFreq.isNullOrBlank().not()) {
            parent_layout_priority.gone()
        }

        add_damage_recurring_name.apply {
            // Without focus, the focus listener no longer opens the dropdown, but the click
            // listener still can.
            isFocusable = false
        }

        // Any unknown or null frequency name maps to null, which shows the record as "ONCE".
        when (editDamage?.rruleFreq) {
            Freq.DAILY.name -> {
                recurring = Freq.DAILY
            }

            Freq.WEEKLY.name -> {
                recurring = Freq.WEEKLY
            }

            Freq.MONTHLY.name -> {
                recurring = Freq.MONTHLY
            }

            Freq.YEARLY.name -> {
                recurring = Freq.YEARLY
            }

            else -> {
                recurring = null
            }
        }
        add_damage_recurring_name.setText(recurring?.name ?: "ONCE")
    }


    /**
     * Edits the object taken from the edit event in place and posts it with true as the third
     * argument, where createMaintenance passes false; its recurrence fields are left untouched.
     */
    private fun updateEditMaintenance() {
        Timber.i("updateEditMaintenance")
        val mRadioGroup: RadioGroup = findViewById(R.id.radio_group_button_priority)
        readSelectedPriority(mRadioGroup)

        editDamage!!.apply {
            damageDescription = add_damage_description.text.trim().toString()
            location = add_damage_location.text.trim().toString()
            priority = damagePriority
            status = damageStatus
            guest = hasGuest

            // A record keeps its stored image URLs unless a new image was picked for that slot.
            if (displayImage) {
                imageFile?.let {
                    attachments = it.url
                }
            } else {
                imageFile?.let {
                    fixedAttachmentUrl = it.url
                }
            }
        }

        eventBus.post(SaveMaintenanceEventRequest(editDamage!!, damageStatus, true, false))
    }

    private fun validateData(): Boolean {
        Timber.i("validateData")
        // Whitespace-only text counts as empty, and a failed check leaves the buttons enabled
        // because nothing was disabled yet.
        if (add_damage_description.text.isNullOrBlank()) {
            getString(R.string.add_maintenance_activity_description_empty_toast_message).showAsToast()
            return false
        }

        if (add_damage_location.text.isNullOrBlank()) {
            getString(R.string.add_maintenance_activity_location_empty_toast_message).showAsToast()
            return false
        }

        return true
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up button finishes the activity, but the call still falls through to the superclass.
        when (item!!.itemId) {

            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called with the picked file; displayImage, set just before the picker launches, decides
     * which preview receives it.
     */
    override fun showCapturedImage(file: File) {
        if (displayImage) {
            picked_image.setImageUsingPicassoUsingFile(file, R.drawable.ic_photo_camera)
        } else {
            completed_picked_image.setImageUsingPicassoUsingFile(file, R.drawable.ic_photo_camera)
        }
    }

    private fun setupImagePicker() {
        pick_from_camera.setOnClickListener {
            displayImage = true
            launchCamera()
        }

        pick_from_gallery.setOnClickListener {
            displayImage = true
            launchGallery()
        }

        // Only the camera can fill the completed image slot; the gallery button always targets the
        // main image.
        completed_pick_from_camera.setOnClickListener {
            displayImage = false
            launchCamera()
        }
    }

    override fun onResume() {
        super.onResume()

        // A session can disappear while the screen is in the background, so the check runs on
        // every resume, not only on creation.
        if (ParseUser.getCurrentUser() == null) {
            showLoading(true)
            logOutUserSession()
        }
    }

    @Subscribe
    fun onLogOutGloballyEvent(event: LogOutGlobally) {
        Timber.i("onLogOutGloballyEvent")
        logOutUserSession()
    }

    private fun logOutUserSession() {
        Timber.i("logOutUserSession")
        // The callback runs when the background logout completes; the loading dialog is dismissed
        // on both outcomes.
        ParseUser.logOutInBackground(object : LogOutCallback {
            override fun done(e: ParseException?) {
                Timber.i("logOutUserSession %s", e.isSuccess())
                showLoading(false)
                if (e.isSuccess()) {
                    // Cancel scheduler using Api version check
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        LogoutJob.cancelJob()
                    }
                    // The shared building, floor, room and hotel selections are cleared before
                    // AuthActivity opens, so the next login starts from empty app state.
                    AppData.roomStatus.clear()
                    AppData.floors.clear()
                    AppData.building.clear()
                    SelectedHotel.currentHotel = null
                    SelectedHotel.clear()
                    "User session expired".showAsToast()
                    startActivity(Intent(this@AddMaintenanceActivity, AuthActivity::class.java))
                    finish()
                } else {
                    "SingOut failed".showAsToast()
                }
            }
        })
    }
}
