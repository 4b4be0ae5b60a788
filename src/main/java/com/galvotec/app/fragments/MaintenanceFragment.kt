/*
 * Shows the open maintenance items in a list, and turns each due recurring item into a new copy
 * for its next occurrence. Loading runs through the event bus: onResume and the refresh menu post
 * GetAllMaintenanceEventRequest. getAllMaintenanceEventResponseEvent then filters, sorts and binds
 * the result and passes recurring parents to setUpRecurringMaintenance, which saves the copy and
 * then links the parent to it through childRecurringId. Row actions post
 * SaveMaintenanceEventRequest or a sticky EditMaintenanceEvent, and
 * onSaveMaintenanceEventResponseEvent patches allMaintenanceList in place with matching adapter
 * notifications. The adapter is built on allMaintenanceList itself, so every change to that list
 * needs its notify call.
 */
package com.galvotec.app.fragments

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.PopupMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseException
import com.parse.ParseUser
import com.parse.SaveCallback
import com.galvotec.app.BR
import com.galvotec.app.Damage
import com.galvotec.app.EditMaintenanceEvent
import com.galvotec.app.GetAllMaintenanceEventRequest
import com.galvotec.app.GetAllMaintenanceEventResponse
import com.galvotec.app.Hotel
import com.galvotec.app.R
import com.galvotec.app.SaveMaintenanceEventRequest
import com.galvotec.app.SaveMaintenanceEventResponse
import com.galvotec.app.User
import com.galvotec.app.activites.AddMaintenanceActivity
import com.galvotec.app.activites.CompletedMaintenanceActivity
import com.galvotec.app.activites.ViewImageActivity
import com.galvotec.app.base.App
import com.galvotec.app.databinding.ItemMaintenanceListBinding

import gtd.utils.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_maintenance.*

import org.dmfs.rfc5545.recur.Freq
import org.dmfs.rfc5545.recur.RecurrenceRule
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

import timber.log.Timber

class MaintenanceFragment : BaseFragment() {

    companion object {
        fun newInstance() = MaintenanceFragment()
    }

    /**
     * Assigned only in initMaintenanceList, so it stays unset until the first successful load;
     * every list-changing branch of onSaveMaintenanceEventResponseEvent uses it.
     */
    lateinit var maintenanceAdapter: LastAdapter
    /**
     * Holds the objectId of the most recently saved recurring copy; written in the save callback
     * of addMaintenance and passed from there to link the parent.
     */
    var maintenanceChildId: String? = null
    /**
     * The rows shown, in display order; refilled in place by the load handler and patched by the
     * save handler.
     */
    var allMaintenanceList = mutableListOf<Damage>()
    val damage: Damage = Damage()
    /**
     * Text views of the row bound most recently; each onBind overwrites it, and the redo branch of
     * the save handler recolours whatever row it then points to.
     */
    var views = arrayOf<TextView>()
    /**
     * Scratch list of occurrence dates, cleared at the start of each setUpRecurringMaintenance
     * call and read by index right after.
     */
    private val listOfDates = mutableListOf<Date>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first, so members supplied by the component are set before the rest of
        // the fragment's setup.
        App.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when no inflater is passed.
        return inflater?.inflate(R.layout.fragment_maintenance, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        activity.title = getString(R.string.maintenance_fragment_title)
    }

    override fun onResume() {
        Timber.i("onResume")
        super.onResume()

        // Reloads on every resume, so returning from the add or edit screen refreshes the list;
        // the dialog is closed in the response handler.
        showLoading(message = getString(R.string.maintenance_fragment_loading_maintenance_dialog))
        eventBus.post(GetAllMaintenanceEventRequest())
    }

    @Subscribe
    fun getAllMaintenanceEventResponseEvent(event: GetAllMaintenanceEventResponse) {
        Timber.i("getAllMaintenanceEventResponseEvent size = %s", event.maintenanceList.size)
        showLoading(false)

        val listOfRecurringMaintenance = mutableListOf<Damage>()
        val listOfNormalMaintenance = mutableListOf<Damage>()
        var listOfCurrentDayMaintenances = mutableListOf<Damage>()


        // On failure the current list is left as it is and only the message is shown.
        if (event.status) {
            allMaintenanceList.clear()
            // Keeps open items only: status neither done nor approved, and archived exactly false,
            // so a null archived flag is dropped too. The newest updatedAt comes first.
            val listOfData = event.maintenanceList
                .filter { it.status != "done" && it.status != "approved" && it.archived == false }
                .sortedByDescending { it.updatedAt }
                .toMutableList()

            listOfData.forEach { maintenance ->
                if (maintenance.rrule.isNullOrBlank().not()) {
                    listOfRecurringMaintenance.add(maintenance)
                } else {
                    listOfNormalMaintenance.add(maintenance)
                }
            }

            Timber.i("listOfNormalMaintenance size = %s", listOfNormalMaintenance.size)
            Timber.i("listOfNormalMaintenance size = %s", listOfRecurringMaintenance.size)

            // Every one-off item is shown, whatever its date.
            listOfCurrentDayMaintenances.clearAndAddAll(listOfNormalMaintenance)

            // A recurring item is shown only on the day of its endDate, as compared through
            // timeSheetFilterDate.
            val listOfCurrentDayRecurringMaintenance = listOfRecurringMaintenance
                .filter { it.endDate?.timeSheetFilterDate() == DateTime.now().toDate().timeSheetFilterDate() }

            listOfCurrentDayMaintenances.addAll(listOfCurrentDayRecurringMaintenance)
            allMaintenanceList.clearAndAddAll(listOfCurrentDayMaintenances.sortUsingLocation())

            Timber.i("allMaintenanceList size = %s, childId = %s",
                allMaintenanceList.size,
                allMaintenanceList.map { it.childRecurringId })


            Timber.i("getAllMaintenanceEventResponseEvent redo size = %s", allMaintenanceList.filter { it.status == "redo" }.size)

            // Priority order is applied next. The final sort on guest is stable, so it moves guest
            // items to the top and keeps priority order within each group: A (high, not guest) and
            // B (low, guest) end up as B, A.
            val listOfSortedData = allMaintenanceList.sortUsingPriority()
            allMaintenanceList.clearAndAddAll(listOfSortedData.sortedByDescending { it.guest == true })
            initMaintenanceList(allMaintenanceList)

            val listOfFilteredRecurringList = allMaintenanceList.filter { it.rrule != null }
                .filter { it.endDate?.timeSheetFilterDate() == DateTime.now().toDate().timeSheetFilterDate() }
            listOfRecurringMaintenance.clearAndAddAll(listOfFilteredRecurringList)

            // Parents are shown items that have no childRecurringId yet and a set rruleFreq. Once
            // linked to its copy, a parent is skipped on later loads. The copy, saved without a
            // childRecurringId, becomes a parent itself on the day its own endDate is shown.
            val listOfFinalRecurringMaintenance = allMaintenanceList
                .filter { it.childRecurringId.isNullOrBlank() && it.rruleFreq != null }
            Timber.i("listOfRecurringMaintenance size = %s", listOfFinalRecurringMaintenance.size)
            createRepeatingMaintenance(listOfFinalRecurringMaintenance)
        } else {
            event.message.showAsToast()
        }
    }

    /**
     * Handles each parent on its own; each call starts asynchronous saves and returns without
     * waiting for them.
     */
    private fun createRepeatingMaintenance(recurringTaskList: List<Damage>) {
        Timber.i("createRepeatingMaintenance ")
        if (recurringTaskList.isNotEmpty()) {
            recurringTaskList.forEach { task ->
                setUpRecurringMaintenance(task)
            }
        }
    }

    /**
     * Builds a recurrence rule from rruleFreq that ends one period after endDate, lists its
     * occurrences from endDate, and saves a copy dated at the second one.
     */
    private fun setUpRecurringMaintenance(damage: Damage) {
        Timber.i("setUpRecurringMaintenance recurring = %S",
            damage.rruleFreq
        )
        var rule: RecurrenceRule? = null
        var iterator: RecurrenceRuleIterator? = null
        // rruleFreq must equal a Freq constant name exactly, such as WEEKLY; any other value
        // leaves rule null.
        when (damage.rruleFreq) {
            Freq.WEEKLY.name -> {
                rule = RecurrenceRule(Freq.WEEKLY)

                //Add this as the limit to the rule
                rule.until = org.dmfs.rfc5545.DateTime.parse(DateTime(damage.endDate?.time).plusWeeks(1).toDate().getRruleFormatDate())
            }
            Freq.DAILY.name -> {
                rule = RecurrenceRule(Freq.DAILY)

                //Add this as the limit to the rule
                rule.until = org.dmfs.rfc5545.DateTime.parse(DateTime(damage.endDate?.time).plusDays(1).toDate().getRruleFormatDate())
            }
            Freq.MONTHLY.name -> {
                // An endDate on the 15th gives until on the 15th of the following month, so the
                // listed dates are those two 15ths.
                rule = RecurrenceRule(Freq.MONTHLY)

                //Add this as the limit to the rule
                rule.until = org.dmfs.rfc5545.DateTime.parse(DateTime(damage.endDate?.time).plusMonths(1).toDate().getRruleFormatDate())
            }
            Freq.YEARLY.name -> {
                rule = RecurrenceRule(Freq.YEARLY)

                //Add this as the limit to the rule
                rule.until = org.dmfs.rfc5545.DateTime.parse(DateTime(damage.endDate?.time).plusYears(1).toDate().getRruleFormatDate())
            }
        }
        Timber.i("setUpRecurringMaintenance rrule = %s, assignOn = %s",
            rule,
            damage.endDate?.time
        )

        if (rule != null) {
            // The iterator starts at endDate as rendered by getRruleFormatDate, so endDate is the
            // first date listed.
            iterator = rule.iterator(org.dmfs.rfc5545.DateTime.parse(damage.endDate?.getRruleFormatDate()))
        } else return
        var maxCount = 60

        listOfDates.clear()
        // The rule is only built for the four frequencies matched above; any other rruleFreq
        // returned above without a copy.
        while (iterator!!.hasNext()) {
            // an infinite rule is cut off after 60 occurrences
            if (rule.isInfinite) {
                if (maxCount-- <= 0) {
                    break
                }
            }
            // Each occurrence is stored as a java Date.
            val nextInstant = iterator.nextDateTime()
            listOfDates.add(nextInstant.setRruleFormatDate())
        }

        // A month-end or 29 February endDate has no occurrence on the until bound, which Joda
        // clamped to the period's last day; that day is then the next occurrence.
        if (listOfDates.size < 2) listOfDates.add(rule.until.setRruleFormatDate())
        Timber.i("listOfDates = %s", ArrayList(listOfDates))
        // The until bound is one period after endDate and the iterator starts at endDate, so the
        // list holds endDate and the next occurrence. Index 1 is that next occurrence,
        // and it becomes the new copy's endDate. For DAILY with endDate on day 10, until is day 11
        // and the dates are day 10 and day 11.
        addMaintenance(
            damage,
            listOfDates[1],
            rrule = rule.toString()
        )
    }

    /**
     * Saves the copy, and only after that save succeeds links and saves the parent. A failed copy
     * leaves the parent unlinked, and it is picked as a parent again on the next load.
     */
    private fun addMaintenance(
        maintenance: Damage,
        endDate: Date, rrule: String?
    ) {
        Timber.i("childId = %s, endDate = %s", maintenanceChildId, endDate)
        val newMaintenance = createMaintenance(maintenance, rrule, null, endDate)
        newMaintenance.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (e.isSuccess()) {
                    Timber.i("addTaskCall taskObjID = %s", newMaintenance.objectId)
                    Timber.i("addTaskCall childId = %s", maintenanceChildId)

                    // The parent takes the new copy's id; the copy itself starts with none.
                    maintenanceChildId = newMaintenance.objectId
                    // The parent is updated only once the copy has an objectId, which it gets when
                    // its save succeeds.
                    editMaintenanceCall(maintenance, maintenanceChildId)
                } else {
                    // On failure only a log entry is written; no message is shown.
                    Timber.i("addTaskCall exception while saving task = %s", e?.message)
                }
            }
        })
        // Runs as soon as the save is started, not in the callback, so the dialog opened by
        // createMaintenance closes before the result is known.
        showLoading(false)

        Timber.i(
            "addTaskCall taskDueBy = %s, assignOn = %s",
            endDate.timeSheetFilterDate(),
            maintenance.endDate?.timeSheetFilterDate()
        )
    }

    /**
     * Builds an unsaved Damage from the source item. rrule and rruleFreq are taken from the
     * source, not from the rrule argument, and childRecurringId comes from childId.
     */
    private fun createMaintenance(
        maintenance: Damage,
        rrule: String?,
        childId: String?, date: Date?
    ): Damage {
        Timber.i("createMaintenance")

        // Opens the loading dialog that addMaintenance closes.
        showLoading(message = getString(R.string.add_maintenance_dialog_message))

        val damage = Damage()

        damage.damageDescription = maintenance.damageDescription
        damage.priority = maintenance.priority
        damage.status = maintenance.status
        // The copy's hotel comes from apiManager, not from the source item.
        damage.hotelID = apiManager.hotelId as Hotel
        damage.archived = false

        // Overrides the status copied above, so a copy always starts as pending, even when its
        // source was redo.
        damage.status = "pending"
        damage.platform = "Android"
        damage.location = maintenance.location

        damage.createdBy = maintenance.createdBy
        damage.guest = maintenance.guest
        // A null date falls back to the current time.
        damage.endDate = date ?: Calendar.getInstance().time
        damage.rrule = maintenance.rrule
        damage.rruleFreq = maintenance.rruleFreq
        damage.childRecurringId = childId

        // The attachment value is copied as it is, so the copy shows the same image.
        damage.attachments = maintenance.attachments

        return damage
    }

    /**
     * Changes the passed object in place and returns that same object.
     */
    private fun editMaintenance(maintenance: Damage, childId: String?): Damage {
        Timber.i("editMaintenance")
        maintenance.childRecurringId = childId
        return maintenance
    }

    private fun editMaintenanceCall(maintenance: Damage, childId: String?) {
        Timber.i("editMaintenanceCall")

        val maintenance = editMaintenance(maintenance, childId)
        showLoading(false)
        // Only success is logged; a failed save leaves the stored parent without childRecurringId.
        maintenance.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (e.isSuccess()) {
                    Timber.i("editMaintenanceCall objId = %s",  maintenance.objectId)
                }
            }
        })
    }

    /**
     * Sticky and delivered on the main thread, so a response posted before this subscriber is
     * registered is still delivered once it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSaveMaintenanceEventResponseEvent(event: SaveMaintenanceEventResponse) {
        Timber.i("onSaveMaintenanceEventResponseEvent: event:- = %s",  event.damage?.damageDescription)
        showLoading(message = getString(R.string.maintenance_fragment_loading_maintenance_dialog))

        if (event.status) {
            // Flags are checked in the order isEdit, isArchived, updatedStatus, so only the first
            // match is applied.
            if (event.isEdit) {
                Timber.d("image = %s", event.damage?.attachments)
                // Replaces the row whose objectId matches and redraws only that position.
                allMaintenanceList.forEachIndexed { index, damage ->
                    if (damage.objectId == event.damage?.objectId) {
                        allMaintenanceList[index] = event.damage!!
                        maintenanceAdapter.notifyItemChanged(index)
                        "Updated Maintenance".showAsToast()
                    }
                }
            } else if (event.isArchived) {
                // indexOf relies on Damage equality; when no shown row is equal, nothing is
                // removed.
                val index = allMaintenanceList.indexOf(event.damage)
                if (index != -1) {
                    allMaintenanceList.removeAt(index)
                    maintenanceAdapter.notifyItemRemoved(index)
                }

            } else if (event.updatedStatus == "redo") {
                changeTextColor(views, "redo")
                // The item is appended at the end and the whole list rebinds, so each row's colour
                // is set again by onBind.
                allMaintenanceList.add(event.damage!!)
                maintenanceAdapter.notifyDataSetChanged()
            } else if (event.updatedStatus == "done") {
                val index = allMaintenanceList.indexOf(event.damage)
                if (index != -1) {
                    allMaintenanceList.removeAt(index)
                    maintenanceAdapter.notifyItemRemoved(index)
                    "Fixed maintenance".showAsToast()
                }
            } else {
                // Any other successful response is treated as a new item and appended at the end,
                // outside the sorted order.
                allMaintenanceList.add(event.damage!!)
                maintenanceAdapter.notifyDataSetChanged()
            }
        }
        showLoading(false)
        // Removing the sticky copy keeps the same response from being handled again on a later
        // registration.
        eventBus.removeStickyEvent(event)
    }

    private fun initMaintenanceList(listOfMaintenance: List<Damage>) {
        Timber.i("initMaintenanceList")

        // Visibility of the empty text is decided only here, from the list passed in.
        if (listOfMaintenance.isEmpty()) {
            maintenance_empty_text.visible()
        } else {
            maintenance_empty_text.gone()
        }

        // Each call builds a new adapter over the given list and attaches it to the RecyclerView,
        // replacing the previous one.
        maintenanceAdapter = LastAdapter.with(listOfMaintenance, BR.damage)
            .map<Damage, ItemMaintenanceListBinding>(R.layout.item_maintenance_list) {
                onBind {
                    val maintenance = binding.damage!!
                    // Rows are recycled, so every onBind sets colour, image, listeners and
                    // visibility for both outcomes instead of relying on earlier state.
                    views = arrayOf(
                        view.findViewById(R.id.item_maintenance_name),
                        view.findViewById(R.id.item_maintenance_location),
                        view.findViewById(R.id.item_maintenance_date)
                    )
                    changeTextColor(views, maintenance.status)

                    when {
                        // The colour follows the text already in the priority view, so it must
                        // match these values exactly; any other text, including empty, gives
                        // black.
                        view.findViewById<TextView>(R.id.item_maintenance_priority).text == "high" -> {
                            val drawable = view.findViewById<View>(R.id.item_maintenance_priority_color).background
                            (drawable as GradientDrawable).setColor(Color.RED)
                        }
                        view.findViewById<TextView>(R.id.item_maintenance_priority).text == "medium" -> {
                            val drawable = view.findViewById<View>(R.id.item_maintenance_priority_color).background
                            (drawable as GradientDrawable).setColor(Color.parseColor("#FBC02F"))
                        }
                        view.findViewById<TextView>(R.id.item_maintenance_priority).text == "low" -> {
                            val drawable = view.findViewById<View>(R.id.item_maintenance_priority_color).background
                            (drawable as GradientDrawable).setColor(Color.parseColor("#02B801"))
                        }
                        else -> {
                            val drawable = view.findViewById<View>(R.id.item_maintenance_priority_color).background
                            (drawable as GradientDrawable).setColor(Color.BLACK)
                        }
                    }
                    // The colour marker is shown only for one-off items, where both rrule and
                    // rruleFreq are blank.
                    view.findViewById<View>(R.id.item_maintenance_priority_color)
                        .visible(maintenance.rrule.isNullOrBlank() && maintenance.rruleFreq.isNullOrBlank())

                    if (maintenance.guest == true) {
                        // Appends the character for this code point to the name already in the
                        // view.
                        view.findViewById<TextView>(R.id.item_maintenance_name).text = "${view.findViewById<TextView>(R.id.item_maintenance_name).text} : ${getEmoticon(0x1F464)}"
                    }

                    // Shows updatedAt, not endDate.
                    view.findViewById<TextView>(R.id.item_maintenance_date).text = maintenance.updatedAt.maintenanceDate()

                    val imageView = view.findViewById<ImageView>(R.id.item_maintenance_attachment)

                    if (maintenance.attachments != null) {
                        imageView.setImageUsingPicasso(maintenance.attachments, R.drawable.ic_photo_camera)
                        imageView.setOnClickListener {
                            val intent = Intent(activity, ViewImageActivity::class.java)
                            intent.putExtra("imagePath", maintenance.attachments)
                            startActivity(intent)
                        }
                    } else {
                        imageView.setImageResource(R.drawable.ic_camera)
                        // Clearing the listener matters on recycled rows, which would otherwise
                        // keep the click handler of an earlier item with an attachment.
                        imageView.setOnClickListener(null)
                    }

                    // Inside this listener, view is the clicked button. findViewById on a view
                    // returns the view itself when the id matches, so the popup is anchored on the
                    // button.
                    view.findViewById<ImageButton>(R.id.item_maintenance_item_more).setOnClickListener { view ->
                        val popUp = PopupMenu(view.findViewById<ImageButton>(R.id.item_maintenance_item_more).context,
                            view.findViewById(R.id.item_maintenance_item_more))
                        popUp.menu.add("Fixed")
                        popUp.menu.add(getString(R.string.menu_edit))
                        popUp.menu.add(getString(R.string.menu_delete))

                        // position is the adapter position at bind time.
                        showPopPupMenu(popUp, maintenance, position)
                    }
                }
                onClick {
                    val maintenance = binding.damage!!
                    performEdit(maintenance)
                }
            }
            .into(maintenance_RecyclerView)

    }

    /**
     * Character.toChars gives two chars for a code point above 0xFFFF, so the result can be a
     * two-char string.
     */
    private fun getEmoticon(originalUnicode: Int) = String(Character.toChars(originalUnicode))

    /**
     * Items are matched by title, so the literal Fixed and the two string resources must equal the
     * titles added in onBind; returning true marks each click as handled.
     */
    private fun showPopPupMenu(popUp: PopupMenu, maintenance: Damage, position: Int) {
        Timber.i("showPopPupMenu")
        popUp.setOnMenuItemClickListener { item ->
            when {
                item.title == getString(R.string.menu_edit) -> performEdit(maintenance)
                item.title == "Fixed" -> updateMaintenanceStatus(maintenance)
                item.title == getString(R.string.menu_delete) -> deleteMaintenance(maintenance, position)
            }
            true
        }
        popUp.show()
    }

    private fun updateMaintenanceStatus(damage: Damage) {
        Timber.i("redoMaintenance")
        // The list is not changed here; rows change only in onSaveMaintenanceEventResponseEvent.
        eventBus.post(SaveMaintenanceEventRequest(damage, "done"))
    }

    private fun deleteMaintenance(maintenance: Damage, position: Int) {
        // An item counts as recurring if it has either a childRecurringId or an rrule; only plain
        // items get the simple confirmation.
        if (maintenance.childRecurringId.isNullOrBlank() && maintenance.rrule.isNullOrBlank()) {
            AlertDialog.Builder(activity)
                .setMessage("Are you sure do you want to delete this maintenance?")
                .setPositiveButton("OK") { dialog, which ->
                    dialog.dismiss()
                    // The same arguments as deleteOnlyThisMaintenance.
                    eventBus.post(SaveMaintenanceEventRequest(maintenance,
                        "",
                        false, false, true, false))
                }
                .setNegativeButton("Cancel") { dialog, which ->
                    dialog.dismiss()
                }
                .show()
        } else {
            // Yes deletes all, Only this Maintenance deletes the one item, and No just closes the
            // dialog.
            deleteConformationDialogForRecurring(
                "Do you want to delete all the recurring maintenance?",
                { deleteOnlyThisMaintenance(maintenance, position) },
                { deleteAllRecurringMaintenance(maintenance, position) }
            )
        }
    }

    private fun deleteAllRecurringMaintenance(maintenance: Damage, position: Int) {
        Timber.i("deleteAllRecurringMaintenance")
        // Differs from deleteOnlyThisMaintenance only in the last flag, which is true here.
        eventBus.post(SaveMaintenanceEventRequest(maintenance,
            "",
            false, false, true, true))
    }

    private fun deleteOnlyThisMaintenance(maintenance: Damage, position: Int) {
        Timber.i("deleteOnlyThisMaintenance")
        eventBus.post(SaveMaintenanceEventRequest(maintenance,
            "", false, false, true, false))
    }

    private fun deleteConformationDialogForRecurring(message: String, deleteOne: () -> Unit, deleteAll: () -> Unit, title: String = "Alert") {
        Timber.i("deleteConformationDialogForRecurring")
        val builder = android.app.AlertDialog.Builder(activity)
        builder.setMessage(message)
        builder.setTitle(title)
        builder.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss(); deleteAll()
        }
        builder.setNeutralButton("No") { dialog, which ->
            dialog.dismiss()
        }
        builder.setNegativeButton("Only this Maintenance") { dialog, which ->
            dialog.dismiss(); deleteOne()
        }
        builder.show()
    }

    /**
     * Keeps the current status, or an empty string when it is null, and sets the fourth flag
     * instead of the fifth one that the delete calls set.
     */
    private fun archiveMaintenance(maintenance: Damage) {
        Timber.i("archiveMaintenance")
        eventBus.post(SaveMaintenanceEventRequest(maintenance,
            maintenance.status ?: "",
            false, true,
            false, false))
    }

    private fun performEdit(maintenance: Damage) {
        Timber.i("performEdit")
        // Posted sticky before the activity starts, so the edit screen can read it after it
        // subscribes.
        eventBus.postSticky(EditMaintenanceEvent(maintenance))
        startActivity(Intent(activity, AddMaintenanceActivity::class.java))
    }

    /**
     * Every view turns red for redo and grey for any other status, including null, so recycled
     * rows do not stay red.
     */
    private fun changeTextColor(views: Array<TextView>, status: String?) {
        if (status == "redo") {
            views.forEach {
                it.setTextColor(Color.parseColor("#FF0000"))
            }
        } else {
            views.forEach {
                it.setTextColor(Color.parseColor("#818181"))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Cleared first so repeated calls do not stack a second copy of the menu items.
        menu?.clear()
        inflater?.inflate(R.menu.menu_maintenance, menu)

        // With no signed-in user, a blank User is checked instead.
        val user: User = if (ParseUser.getCurrentUser() != null) {
            ParseUser.getCurrentUser() as User
        } else {
            User()
        }

        when {
            user.isSuperadmin() || user.isAdmin() -> {
                // Completed is made visible only here; for other users its state comes from the
                // menu resource.
                menu!!.findItem(R.id.menu_in_completed).isVisible = true
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_in_add -> {
                Timber.i("Add button clicked")
                // Started without an EditMaintenanceEvent, unlike performEdit.
                startActivity(Intent(activity, AddMaintenanceActivity::class.java))

            }
            R.id.menu_in_completed -> {
                startActivity(Intent(activity, CompletedMaintenanceActivity::class.java))
            }
            R.id.menu_in_refresh -> {
                // The same reload as onResume.
                showLoading(message = getString(R.string.maintenance_fragment_loading_maintenance_dialog))
                eventBus.post(GetAllMaintenanceEventRequest())
            }
        }

        // Returns the base result even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    fun Date.maintenanceDate(): String {
        // A new formatter on each call; the pattern gives the day, the short English month name,
        // the year and the 12-hour time with AM/PM.
        val formatter = SimpleDateFormat("dd-MMM-yyyy, hh:mm a", Locale.ENGLISH)
        return formatter.format(this)
    }
}
