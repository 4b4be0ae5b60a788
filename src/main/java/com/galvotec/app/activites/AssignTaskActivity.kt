/*
 * Drives one task form in three modes, chosen by which sticky event arrives: assigning a task to a
 * preset list of rooms, adding a new task that may recur, or editing an existing Task. onCreate
 * wires the shared widgets and asks the event bus for departments. Each mode's handler then fills
 * the form and installs its own save listener. Every save first passes validateAllFields, then
 * builds Task objects from the state held here (assignedOn, assignedToUsers, department,
 * recurring, rrule, hasPet, hasGuest) and saves them through Parse. A recurring add expands its
 * rule into listOfDates and saves one Task per date in a chain, each linked to the one saved
 * before it through taskChildId.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import com.parse.ParseUser
import com.galvotec.app.AddTaskEventRequest
import com.galvotec.app.AddTaskEventResponse
import com.galvotec.app.AppData
import com.galvotec.app.AssignTaskEventRequest
import com.galvotec.app.Building
import com.galvotec.app.EditTaskEventCompleted
import com.galvotec.app.EditTaskEventRequest
import com.galvotec.app.GetALLBuildingsEventResponse
import com.galvotec.app.GetAllRoomsInHoleEventRequest
import com.galvotec.app.GetAllRoomsInHoleEventResponse
import com.galvotec.app.Hotel
import com.galvotec.app.LoadDepartmentEventResponse
import com.galvotec.app.LoadDepartmentsEventRequest
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.Room
import com.galvotec.app.SelectedHotel
import com.galvotec.app.Task
import com.galvotec.app.User
import com.galvotec.app.UserAutoCompleteAsyncEventRequest
import com.galvotec.app.UserAutoCompleteAsyncEventResponse
import com.galvotec.app.base.ImagePickHelperBase
import com.galvotec.app.base.setImageUsingPicassoUsingFile
import com.galvotec.app.job.LogoutJob
import com.galvotec.app.utils.SetTime
import gtd.utils.clearAndAddAll
import gtd.utils.formatDate
import gtd.utils.getRruleFormatDate
import gtd.utils.getTimedText
import gtd.utils.gone
import gtd.utils.hideKeyboard
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.setRruleFormatDate
import gtd.utils.showAsToast
import gtd.utils.timeSheetFilterDate
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_assign_task.*
import org.dmfs.rfc5545.recur.Freq
import org.dmfs.rfc5545.recur.RecurrenceRule
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import timber.log.Timber

/**
 * eventBus, apiManager, showLoading, imageFile, uploadImageToParseAndCall and the camera and
 * gallery launchers are neither declared nor imported here, so they come from the
 * ImagePickHelperBase hierarchy.
 */
class AssignTaskActivity : ImagePickHelperBase() {

    /**
     * hasPet and hasGuest mirror the two switches and are copied into every Task built or edited
     * here.
     */
    private var hasPet = false
    private var hasGuest = false
    /**
     * Null means a one-time task; it is set from the recurrence dropdown or, in edit mode, from
     * the task's stored rruleFreq.
     */
    var recurring: Freq? = null
    /**
     * Due date of the task or tasks; add and assign modes default it to one hour from now, and a
     * recurring rule starts from it.
     */
    private var assignedOn: Calendar? = null
    private var endDate: Calendar? = null
    var listOfRooms: MutableList<Room> = mutableListOf()
    private var listOfBuildings: MutableList<Building> = mutableListOf()
    /**
     * Built only by setUpRecurringTask; its string form becomes Task.rrule, and while it is null
     * the task builders use assignedOn as the due date.
     */
    private var rrule: RecurrenceRule? = null
    /**
     * User picked from the autocomplete dropdown, or the existing assignee in edit mode; it may
     * stay null.
     */
    private var assignedToUsers: User? = null
    /**
     * Set only by picking from the department dropdown or by edit mode, never by typing;
     * validateAllFields rejects a null value.
     */
    private var department: String? = null
    /**
     * objectId of the most recently saved occurrence in a recurring chain, passed as
     * childRecurringId to the next occurrence.
     */
    private var taskChildId: String? = null
    /**
     * Set only by onEditTaskEvent, and only the edit-mode methods read it; reading an unset
     * lateinit throws.
     */
    lateinit var editTask: Task
    /**
     * Occurrence dates of the recurring rule, held latest first once setUpRecurringTask reverses
     * them.
     */
    private val listOfDates = mutableListOf<Date>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.assign_task_activity_title)
        setContentView(R.layout.activity_assign_task)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        initView()
    }

    private fun initView() {
        add_task_btn_cancel.setOnClickListener {
            finish()
        }

        add_task_assigned_to.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each non-empty change posts a lookup with its first letter upper-cased, so "ann" is
            // sent as "Ann"; the reply arrives in onLoadAutoCompleteEventResponseEvent. An emptied
            // field posts nothing.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNotEmpty()) {
                    eventBus.post(UserAutoCompleteAsyncEventRequest(s.toString().capitalize()))
                }
            }
        })

        Timber.i("initView assignedTo = %s", add_task_assigned_to.text.toString())

        // The picker gets the current time as minDate, and each pick updates both the shown text
        // and assignedOn.
        SetTime(add_task_assigned_on, object : SetTime.SetonDateTimeSelectListener {
            override fun onDateTimeSelected(cal: Calendar, tv: View) {
                add_task_assigned_on.setText(cal.time.formatDate())
                assignedOn = cal
            }
        }, minDate = DateTime.now().toDate().time)

        // The department and recurrence fields open their dropdown on focus and on click, so a
        // value can be chosen without typing.
        add_task_department_name.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                add_task_department_name.showDropDown()
            }
        }

        add_task_department_name.setOnClickListener {
            add_task_department_name.showDropDown()
        }

        // Shows the signed-in user's full name by casting the current ParseUser to User.
        add_task_name.setText("${(ParseUser.getCurrentUser() as User).firstName} ${(ParseUser.getCurrentUser() as User).lastName}")

        add_task_pets_switch.setOnCheckedChangeListener { _, isChecked ->
            hasPet = isChecked
        }

        add_task_guest_switch.setOnCheckedChangeListener { _, isChecked ->
            hasGuest = isChecked
        }

        add_task_recurring_name.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                add_task_recurring_name.showDropDown()
            }
            // The keyboard is hidden on every focus change, so this field works only as a picker.
            hideKeyboard(add_task_recurring_name)
        }

        add_task_recurring_name.setOnClickListener {
            add_task_recurring_name.showDropDown()
        }
        // "ONCE" is only the starting text; recurring stays null until a dropdown item is chosen.
        add_task_recurring_name.setText("ONCE")

        // The reply arrives in onLoadDepartmentEventResponseEvent and fills the department
        // dropdown.
        eventBus.post(LoadDepartmentsEventRequest())
        setUpRecurringNameAdapter()

        setupImagePicker()
    }

    /**
     * Called by the add-mode save when recurring is set. It builds an RFC 5545 rule with the
     * chosen frequency, walks it from assignedOn, collects the dates in listOfDates and starts the
     * save chain through addTaskCall.
     */
    fun setUpRecurringTask() {
        Timber.i("setUpRecurringTask recurring = %S", recurring?.name)
        this.rrule = RecurrenceRule(recurring)

        if (recurring?.name != "ONCE") {
            // Each branch sets UNTIL one period after assignedOn, so the rule yields the start
            // plus one more date; WEEKLY from 3 Mar 09:00 gets UNTIL 10 Mar 09:00 and yields 3 Mar
            // and 10 Mar, since UNTIL is inclusive.
            when (recurring) {

                Freq.DAILY -> {
                    this.rrule?.until = org.dmfs.rfc5545.DateTime.parse(
                            DateTime(assignedOn?.time).plusDays(1).toDate().getRruleFormatDate()
                    )
                    val until = DateTime(assignedOn?.time).plus(1).toDate().getRruleFormatDate()
                    Timber.i("until = %s", org.dmfs.rfc5545.DateTime.parse(until))

                }
                Freq.WEEKLY -> {
                    this.rrule?.until = org.dmfs.rfc5545.DateTime.parse(
                            DateTime(assignedOn?.time).plusWeeks(1).toDate().getRruleFormatDate()
                    )
                    val until = DateTime(assignedOn?.time).plusWeeks(1).toDate().getRruleFormatDate()
                    Timber.i("until = %s", org.dmfs.rfc5545.DateTime.parse(until))
                }
                Freq.MONTHLY -> {
                    this.rrule?.until = org.dmfs.rfc5545.DateTime.parse(
                            DateTime(assignedOn?.time).plusMonths(1).toDate().getRruleFormatDate()
                    )
                    val until = DateTime(assignedOn?.time).plusMonths(1).toDate().getRruleFormatDate()
                    Timber.i("until = %s", org.dmfs.rfc5545.DateTime.parse(until))
                }
                Freq.YEARLY -> {
                    this.rrule?.until = org.dmfs.rfc5545.DateTime.parse(
                            DateTime(assignedOn?.time).plusYears(1).toDate().getRruleFormatDate()
                    )
                    val until = DateTime(assignedOn?.time).plusYears(1).toDate().getRruleFormatDate()
                    Timber.i("until = %s", org.dmfs.rfc5545.DateTime.parse(until))
                }
                else -> {
                }
            }
        }

        Timber.i("setUpRecurringTask rrule = %s, assignOn = %s, until = %s", rrule, assignedOn?.time, rrule?.until)
        // The walk starts at assignedOn, which is also the first occurrence.
        val rruleIterator = rrule?.iterator(org.dmfs.rfc5545.DateTime.parse(assignedOn?.time?.getRruleFormatDate()))

        // A rule without UNTIL is infinite, and then the counter stops the loop after 60 dates; a
        // frequency outside the four branches leaves UNTIL unset.
        var maxInstances = 60
        listOfDates.clear()
        // rruleIterator and rrule were both built just above, so the !! holds here.
        while (rruleIterator!!.hasNext()) {
            if (rrule!!.isInfinite) {
                if (maxInstances <= 0) {
                    break
                }
                maxInstances--
            }

            // get the next instance
            val nextInstant = rruleIterator.nextDateTime()
            val nextDate = nextInstant.setRruleFormatDate()
            Timber.i("rrule nextInstant = %s", nextDate)

            // Save and cancel are disabled as soon as any occurrence exists, so neither can be
            // pressed while the chain of saves runs; a failed save enables them again.
            add_task_btn_save.isEnabled = false
            add_task_btn_cancel.isEnabled = false

            listOfDates.add(nextDate)
        }
        // A day that the next month or year lacks (31 Jan, 29 Feb) yields no date on UNTIL, which
        // Joda moved to that period's last day: UNTIL itself is then the next occurrence.
        if (listOfDates.size < 2) listOfDates.add(rrule!!.until.setRruleFormatDate())
        Timber.i("listOfDates = %s", listOfDates.toMutableList())
        // Reversing puts the latest date first: [3 Mar, 10 Mar] becomes [10 Mar, 3 Mar], so 10 Mar
        // is saved first and the 3 Mar task then stores its objectId as childRecurringId.
        listOfDates.clearAndAddAll(listOfDates.reversed())

        // The first save runs inside the callback given to uploadImageToParseAndCall, so the image
        // handled there can be attached to the tasks.
        uploadImageToParseAndCall { addTaskCall(listOfDates[0]) }
    }

    private fun setUpRecurringNameAdapter() {
        Timber.i("setUpRecurringNameAdapter")

        // The array mixes the String "ONCE" with Freq constants; the adapter shows each through
        // toString, which for an enum constant is its name.
        val freqList = arrayOf(
                "ONCE",
                Freq.DAILY,
                Freq.WEEKLY,
                Freq.MONTHLY,
                Freq.YEARLY
        )
        add_task_recurring_name.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, freqList))
        add_task_recurring_name.setOnItemClickListener { adapterView, _, position, _ ->
            recurring = if (adapterView.adapter.getItem(position) == "ONCE") {
                null
            } else {
                val freq = adapterView.adapter.getItem(position) as Freq
                add_task_time_allotted.text.clear()
                freq
            }
            Timber.i("setUpRecurringNameAdapter rec = %s", recurring?.name)

            add_task_recurring_name.clearFocus()
        }
    }

    @Subscribe(
            sticky = true, threadMode = ThreadMode.MAIN
    )
    /**
     * Sticky delivery lets the request be posted before this screen subscribes, and removing it
     * afterwards stops it from being delivered again. Assign mode works only on the rooms carried
     * by the event.
     */
    fun onAssignTaskEventRequestEvent(event: AssignTaskEventRequest) {
        Timber.i("onAssignTaskEventRequestEvent list size = %s", event.allRooms.size)
        listOfRooms = event.allRooms.toMutableList()
        assignTaskInitView()
        eventBus.removeStickyEvent(event)
    }

    @Subscribe(
            sticky = true, threadMode = ThreadMode.MAIN
    )
    /**
     * Edit mode: keeps the task from the event and fills the form from it.
     */
    fun onEditTaskEvent(event: EditTaskEventRequest) {
        Timber.i("onEditTaskEvent")
        editTask = event.task
        editTaskInitView()
        eventBus.removeStickyEvent(event)
    }

    @Subscribe(
            sticky = true, threadMode = ThreadMode.MAIN
    )
    /**
     * Add mode: requests the hotel's rooms for the location dropdown and enables the location and
     * time fields.
     */
    fun onAddTask(event: AddTaskEventRequest) {
        Timber.i("AddTaskEventRequest")
        eventBus.post(GetAllRoomsInHoleEventRequest())
        add_task_location.isEnabled = true
        add_task_time_allotted.isEnabled = true
        add_task_name.isFocusable = false
        addTaskInitView()

        eventBus.removeStickyEvent(event)
    }

    @Subscribe
    fun onGetALLBuildingsEventResponse(event: GetALLBuildingsEventResponse) {
        Timber.i(
                "onGetALLBuildingsEventResponse status = %s, list size = %s",
                event.status,
                event.allBuildings.size
        )

        // On success it keeps the buildings and requests the rooms; a failed response is ignored
        // here.
        if (event.status) {
            listOfBuildings.clearAndAddAll(event.allBuildings)
            eventBus.post(GetAllRoomsInHoleEventRequest())
        }
    }

    /**
     * Add mode defaults the due time to one hour ahead. Save either expands a recurring rule or
     * saves a single task once the image step completes.
     */
    private fun addTaskInitView() {
        Timber.i("addTaskInitView")
        add_task_assigned_on.setText(DateTime.now().plusHours(1).toDate().formatDate())
        assignedOn = Calendar.getInstance()
        assignedOn?.time = DateTime.now().plusHours(1).toDate()

        add_task_btn_save.setOnClickListener {
            if (validateAllFields()) {
                if (recurring != null) {
                    setUpRecurringTask()
                } else {
                    uploadImageToParseAndCall { addTaskCall(null) }
                }
            }
        }
    }

    /**
     * Builds and saves one Task. A non-null dueBy is a step in a recurring chain: it waits for the
     * save, then calls itself for the next date or closes the screen. A null dueBy means a single
     * task that is saved without waiting.
     */
    fun addTaskCall(dueBy: Date?) {
        Timber.i("addTaskCall room = %s, dueBy = %s", add_task_location.text.toString(), dueBy)
        // The location text must equal a room name after trimming; otherwise a task without a room
        // link is built with the typed text as its location.
        val room = listOfRooms.find { it.name == add_task_location.text.trim().toString() }

        if (dueBy != null) {
            Timber.i("childId = %s", taskChildId)
            val task = if (room != null) {
                createTaskWithRoom(
                        room,
                        room.name,
                        room.getStatusTime() ?: 0,
                        rrule?.toString(),
                        endDate?.time,
                        taskChildId,
                        dueBy
                )
            } else {
                createTaskWithoutRoom(
                        add_task_location.getTimedText(),
                        if (!add_task_time_allotted.text.isNullOrBlank()) add_task_time_allotted.getTimedText().toInt() else null,
                        rrule?.toString(),
                        endDate?.time,
                        taskChildId,
                        dueBy
                )
            }

            Timber.d(
                    "addTaskCall assigned to = %s",
                    task.assignedTo?.firstName
            )
            task.saveInBackground { parseException ->
                if (parseException.isSuccess()) {

                    Timber.i("addTaskCall taskObjID = %s", task.objectId)
                    Timber.i("addTaskCall childId = %s", taskChildId)

                    // The saved object's id becomes the link that the next occurrence stores.
                    taskChildId = task.objectId
                    val reminderTimeDate = dueBy.timeSheetFilterDate()
                    val endTimeDate = assignedOn?.time?.timeSheetFilterDate()

                    // The chain stops once the saved date matches assignedOn in the form
                    // timeSheetFilterDate returns. With [10 Mar, 3 Mar], the 10 Mar save goes on
                    // to listOfDates[1], and the 3 Mar save matches assignedOn and closes the
                    // screen.
                    if (reminderTimeDate != endTimeDate) {
                        addTaskCall(listOfDates[1])
                    } else {
                        finish()
                    }

                } else {
                    Timber.i(
                            "addTaskCall exception while saving task = %s",
                            parseException?.message
                    )
                    // The chain stops here: the user is told and may save again or cancel.
                    parseException?.message?.showAsToast()
                    add_task_btn_save.isEnabled = true
                    add_task_btn_cancel.isEnabled = true
                }
            }
            // This runs as soon as the save is started, before its callback.
            Timber.i(
                    "addTaskCall taskDueBy = %s, assignOn = %s",
                    dueBy.timeSheetFilterDate(),
                    assignedOn?.time?.timeSheetFilterDate()
            )

        } else {
            Timber.i("addTaskCall dueByList is Empty or null")
            val task = if (room != null) {
                createTaskWithRoom(
                        room,
                        room.name,
                        room.getStatusTime() ?: 0,
                        rrule?.toString(),
                        endDate?.time,
                        null,
                        null
                )
            } else {
                createTaskWithoutRoom(
                        add_task_location.getTimedText(),
                        if (!add_task_time_allotted.text.isNullOrBlank()) add_task_time_allotted.getTimedText().toInt() else null,
                        rrule?.toString(),
                        endDate?.time,
                        null,
                        null
                )
            }
            Timber.d("addTaskCall assigned to = %s", task.assignedTo?.firstName)
            task.saveInBackground { parseException ->
                Timber.i("addTaskCall saved = %s, taskObjID = %s", parseException.isSuccess(), task.objectId)
            }
            // Posted right after the save is started, without waiting for its callback, and then
            // the screen closes.
            eventBus.postSticky(AddTaskEventResponse(task))

            finish()
        }
    }

    /**
     * Assign mode: the form lists all preset rooms and is mostly read-only. The recurrence and
     * image controls are hidden, so rrule stays null and every task is one-time.
     */
    private fun assignTaskInitView() {
        Timber.i("assignTaskInitView")
        add_task_btn_save.setOnClickListener {
            if (validateAllFields()) {
                assignTaskCall(assignedOn?.time)
            }
        }
        add_task_description.setText("Clean Room")
        add_task_assigned_on.setText(DateTime.now().plusHours(1).toDate().formatDate())
        add_task_recurring_checkbox.gone()
        add_task_recurring_name.gone()
        add_task_recurring_tv.gone()
        assignedOn = Calendar.getInstance()
        assignedOn?.time = DateTime.now().plusHours(1).toDate()
        // Rooms "101" and "102" with status times 30 and 45 show "101, 102" and "30, 45"; a room
        // with no time shows 0.
        add_task_location.setText(TextUtils.join(", ", listOfRooms.map { room -> room.name }))
        add_task_time_allotted.setText(TextUtils.join(", ", listOfRooms.map { room -> room.getStatusTime() ?: 0 }))
        add_task_pets_switch.isChecked = hasPet
        add_task_guest_switch.isChecked = hasGuest
        add_task_time_allotted.isFocusable = false
        add_task_name.isFocusable = false
        add_task_location.isFocusable = false
        picked_image.visibility = View.INVISIBLE
        pick_from_camera.visibility = View.INVISIBLE
        pick_from_gallery.visibility = View.INVISIBLE
    }

    /**
     * Creates one task per room in listOfRooms, all with the same due date, and starts every save
     * without waiting between them.
     */
    fun assignTaskCall(dueBy: Date?) {
        Timber.i("assignTaskCall")

        showLoading(message = getString(R.string.assign_task_activity_creating_tasks_please_wait_dialog))

        val tasks = listOfRooms.map { room ->

            createTaskWithRoom(
                    room,
                    room.name,
                    room.getStatusTime() ?: 0,
                    rrule?.toString(),
                    endDate?.time,
                    null,
                    dueBy
            )
        }
        // Counts successful saves; the screen closes only when the count reaches the number of
        // tasks. With three rooms the third success closes it, and after any failure the count
        // never gets there, so the screen stays open.
        val savedTasks = mutableListOf<Task>()
        tasks.forEach { task ->
            task.saveInBackground { parseException ->
                if (parseException.isSuccess()) {
                    savedTasks.add(task)
                    if (savedTasks.size == tasks.size) {
                        showLoading(false)
                        finish()
                    }
                } else {
                    showLoading(false)
                    Timber.i("assignTaskCall exception while saving task = %s", parseException?.message)
                }
            }
        }
    }

    /**
     * Edit mode: fills the form from editTask. Location, name and recurrence cannot be changed,
     * and time allotted is editable only when the task has none stored.
     */
    private fun editTaskInitView() {
        Timber.i("editTaskInitView allottedTime = %s", editTask.timeAllotted)
        add_task_btn_save.setOnClickListener {
            if (validateAllFields()) {
                uploadImageToParseAndCall { editTaskCall() }
            }
        }
        add_task_location.isFocusable = false
        add_task_time_allotted.isFocusable = editTask.timeAllotted == null

        add_task_name.isFocusable = false
        add_task_recurring_checkbox.isFocusable = false
        add_task_recurring_name.isFocusable = false
        // the due date stays fixed while editing
        add_task_assigned_on.setOnClickListener { }

        add_task_location.setText(editTask.location)

        editTask.timeAllotted?.let { timeAllotted ->
            add_task_time_allotted.setText(timeAllotted.toString())
        }

        add_task_description.setText(editTask.taskDescription)
        editTask.attachmentUrl?.let {
            picked_image.setImageUsingPicasso(editTask.attachmentUrl, R.drawable.ic_photo_camera)
        }
        add_task_pets_switch.isChecked = editTask.pet ?: false
        add_task_guest_switch.isChecked = editTask.guest ?: false


        // Maps the stored frequency name back to a Freq; any other value, null included, counts as
        // one-time.
        when (editTask.rruleFreq) {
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
        add_task_recurring_name.setText(recurring?.name ?: "ONCE")

        add_task_assigned_on.setText(
                editTask.dueBy?.formatDate()
        )
        assignedOn = Calendar.getInstance()
        // assignedOn takes the stored due date, which editTask writes back on save.
        assignedOn?.time = editTask.dueBy

        if (editTask.assignedTo != null) {
            add_task_assigned_to.setText(
                    (editTask.assignedTo?.firstName ?: "") + " " + (editTask.assignedTo?.lastName ?: "")
            )
            // Keeping the existing assignee means a save without a new pick leaves the assignment
            // unchanged.
            assignedToUsers = editTask.assignedTo

        }
        add_task_department_name.setText(editTask.department)
        department = editTask.department
    }

    /**
     * Applies the form to editTask and queues the save with saveEventually, which Parse may defer
     * until it can reach the server. It then posts the sticky completion event with the task and
     * closes without waiting.
     */
    fun editTaskCall() {
        Timber.i("editTaskCall")
        val task = editTask(editTask)
        task.saveEventually()
        eventBus.postSticky(EditTaskEventCompleted(task))
        finish()
    }

    @Subscribe
    fun onLoadAutoCompleteEventResponseEvent(event: UserAutoCompleteAsyncEventResponse) {
        Timber.i("UserAutoCompleteAsyncEventResponse list size = %s", event.userList.size)
        // Users without an acl are only left out of the log; every returned user goes into the
        // dropdown.
        if (event.status && event.userList.isNotEmpty()) {
            event.userList.filter { it.acl != null }.forEach { user ->
                Timber.d("loaded firstName = %s  lastName = %s ", user.firstName, user.lastName)
            }
            add_task_assigned_to.setAdapter(
                    ArrayAdapter(
                            this,
                            android.R.layout.simple_dropdown_item_1line,
                            event.userList.map { it.firstName + " " + it.lastName }
                    )
            )

            add_task_assigned_to.setOnItemClickListener { adapterView, _, position, _ ->
                Timber.i("adapterView position = %s", adapterView.adapter.getItem(position))
                // The match is on the shown "first last" string, so when two users share a name
                // the first one wins, and no match leaves assignedToUsers null.
                assignedToUsers = event.userList.find { user ->
                    user.firstName + " " + user.lastName == adapterView.adapter.getItem(position)
                }

                Timber.i(
                        "UserAutoCompleteAsyncEventResponse assignedTo = %s",
                        assignedToUsers?.firstName
                )
                add_task_assigned_to.clearFocus()
                hideKeyboard(add_task_assigned_to)
            }

        }
    }

    @Subscribe
    fun onLoadDepartmentEventResponseEvent(event: LoadDepartmentEventResponse) {

        Timber.i(
                "onLoadDepartmentEventResponseEvent response = %s, list = %s",
                event.status,
                event.departmentList.size
        )

        if (event.status && event.departmentList.isNotEmpty()) {
            // Only the first response entry's departments are used. Each is a map whose "text"
            // value is shown, and a missing key shows as an empty entry.
            val departmentList = event.departmentList[0].departments
            // Passing through a HashSet removes duplicate names but does not keep their original
            // order.
            add_task_department_name.setAdapter(
                    ArrayAdapter(
                            this,
                            android.R.layout.simple_dropdown_item_1line,
                            departmentList.map { department ->
                                department["text"] ?: ""
                            }.toHashSet().toMutableList()
                    )
            )

            // Choosing an item is the only way department gets set in add and assign modes.
            add_task_department_name.setOnItemClickListener { adapterView, _, position, _ ->
                department = adapterView.adapter.getItem(position) as String
                add_task_department_name.clearFocus()
                hideKeyboard(add_task_department_name)
            }
        }
    }

    @Subscribe
    fun onGetAllRoomsInHoleEventResponse(event: GetAllRoomsInHoleEventResponse) {
        Timber.i("onGetAllRoomsInHoleEventResponse status = %s, list = %s", event.status, event.allRooms.size)
        // The loading indicator is hidden whether the request succeeded or not.
        showLoading(false)
        if (event.status) {
            // A room is dropped if it or its building is archived; a null flag counts as not
            // archived, because only true is excluded.
            val rlist = event.allRooms.filter { room -> room.archived != true }
                    .toMutableList().filter { room -> room.building?.archived != true }
            listOfRooms.clearAndAddAll(rlist)
            Timber.i("onGetAllRoomsInHoleEventResponse filtered rlist = %s", rlist.size)
            Timber.i(
                    "onGetAllRoomsInHoleEventResponse filtered list = %s,rooms = %S",
                    listOfRooms.size,
                    listOfRooms.map { room -> room.name }
            )

            add_task_location.setAdapter(
                    ArrayAdapter(
                            this,
                            android.R.layout.simple_dropdown_item_1line,
                            listOfRooms.map { room -> room.name })
            )
            // Suggestions appear after one typed character.
            add_task_location.threshold = 1
            add_task_location.setOnItemClickListener { adapterView, _, pos, _ ->
                // the position belongs to the filtered suggestions, so look the room up by its name
                val room = listOfRooms.find { it.name == adapterView.adapter.getItem(pos) } ?: listOfRooms[pos]
                // Choosing a room fills time allotted with its status time, or "0" when none is
                // known.
                add_task_time_allotted.setText(room.getStatusTime()?.toString() ?: "0")
                add_task_location.clearFocus()
                hideKeyboard(add_task_location)
            }
        } else {
            event.message.showAsToast()
        }
    }

    /**
     * The checks run in the order checkout, stay-over, needs-cleaning, so the first true one wins
     * and every other status uses dnd. It returns null when the room has no roomType, and callers
     * then use 0.
     */
    private fun Room.getStatusTime(): Int? {
        Timber.i("getStatusTime type = %s", roomStatus.roomStatus)
        return when {
            roomStatus.isCheckout() -> {
                roomType?.checkoutTime
            }
            roomStatus.isStayOver() -> {
                roomType?.stayOverTime
            }
            roomStatus.isNeedsCleaning() -> {
                roomType?.needsCleaningTime
            }
            else -> {
                roomType?.dnd
            }
        }
    }

    /**
     * The home button closes the screen, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The checks run in this order, and the first failure returns false after setting an inline
     * error or showing a toast.
     */
    fun validateAllFields(): Boolean {
        Timber.i("validateAllFields")

        if (add_task_description.text.toString().isBlank()) {

            add_task_description.error = getString(R.string.assign_task_activity_check_description)
            return false
        }
        // This check applies only after setUpRecurringTask has built rrule.
        if (rrule != null) {
            if (add_task_time_allotted.text.toString().isBlank()) {
                add_task_time_allotted.error = getString(R.string.assign_task_activity_check_time_alloted)
                return false
            }
        }

        if (add_task_location.text.toString().isBlank()) {
            getString(R.string.assign_task_activity_check_location_toast_message)
                    .showAsToast()
            return false
        }

        if (assignedOn == null) {
            getString(R.string.assign_task_activity_check_assigned_on_toast_messege)
                    .showAsToast()
            return false
        }

        // Typed department text alone does not pass; department must come from the dropdown or
        // from edit mode.
        if (department == null) {
            getString(R.string.assign_task_activity_check_assigned_depaertment_toast_message)
                    .showAsToast()
            return false
        }
        // The field also needs at least three characters, so "HK" fails.
        if (add_task_department_name.text.isNullOrBlank() || add_task_department_name.text.length < 3) {
            getString(R.string.assign_task_activity_check_assigned_depaertment_toast_message)
                    .showAsToast()
            return false
        }
        return true
    }

    /**
     * Inside this method the parameters rrule, endDate and dueBy shadow the fields of the same
     * name.
     */
    private fun createTaskWithRoom(
            locationID: Room,
            location: String?,
            timeAllotted: Int,
            rrule: String?,
            endDate: Date?,
            childId: String?,
            dueBy: Date?
    ): Task {
        Timber.i(
                "createTaskWithRoom locationID = %s, location = %s, hasPet = %s, timeAlloted = %s, childId = %s",
                locationID.name,
                location,
                hasPet,
                timeAllotted,
                childId
        )

        val task = Task().apply {
            assignedBy = ParseUser.getCurrentUser() as User
            assignedTo = assignedToUsers
            // A one-time task takes assignedOn, and a recurring occurrence takes the date passed
            // in.
            this.dueBy = if (rrule == null) assignedOn?.time else dueBy
            this.locationID = locationID
            hotelID = apiManager.hotelId as Hotel
            status = "Pending"
            this.location = location
            department = this@AssignTaskActivity.department
            taskDescription = add_task_description.text.toString()
            // Time allotted and the initial room status are stored only for one-time tasks.
            if (rrule == null) {
                this.timeAllotted = timeAllotted
                initialRoomStatus = locationID.roomStatus
            }
            archived = false
            flagged = false
            redo = false
            pet = hasPet
            guest = hasGuest
            this.rrule = rrule
            // rruleFreq is set only when a rule string is given.
            rruleFreq = if (rrule != null) {
                recurring?.name
            } else null
            this.rruleEndDate = endDate
            this.childRecurringId = childId
            // A picked image held by the base class becomes the task's attachment URL.
            imageFile?.let { attachmentUrl = it.url }
        }
        Timber.i("createTaskWithRoom Task = %s", task.taskDescription)
        Timber.i("createTaskWithRoom  assignedBy = %s", task.assignedBy?.firstName)
        Timber.i("createTaskWithRoom  assignedTo = %s", task.assignedTo?.firstName)
        Timber.i("createTaskWithRoom  acl = %s", task.acl)
        return task
    }

    /**
     * Works like createTaskWithRoom but with a free-text location and no room link or initial room
     * status; timeAllotted may be null.
     */
    private fun createTaskWithoutRoom(
            location: String,
            timeAllotted: Int?,
            rrule: String?,
            endDate: Date?,
            childId: String?,
            dueBy: Date?
    ): Task {
        Timber.i("createTaskWithoutRoom")
        val task = Task().apply {
            assignedBy = ParseUser.getCurrentUser() as User
            assignedTo = assignedToUsers
            this.dueBy = if (rrule == null) assignedOn?.time else dueBy
            hotelID = apiManager.hotelId as Hotel
            status = "Pending"
            this.location = location
            department = this@AssignTaskActivity.department
            taskDescription = add_task_description.text.toString()
            if (rrule == null) this.timeAllotted = timeAllotted
            archived = false
            flagged = false
            redo = false
            pet = hasPet
            guest = hasGuest
            this.rrule = rrule
            rruleFreq = if (rrule != null) {
                recurring?.name
            } else null
            this.rruleEndDate = endDate
            this.childRecurringId = childId
            imageFile?.let { attachmentUrl = it.url }
        }
        Timber.i("createTaskWithOutRoom Task = %s", task.taskDescription)
        Timber.i("createTaskWithoutRoom ACL = %s", task.acl)
        return task
    }

    /**
     * Mutates the Task received with the edit event, not a copy. Every listed field is overwritten
     * from this screen's state; the stored rrule and end date stay unless this screen built new
     * ones.
     */
    private fun editTask(task: Task): Task {
        Timber.i("editTask")
        task.apply {
            assignedTo = assignedToUsers
            dueBy = assignedOn?.time
            hotelID = apiManager.hotelId as Hotel
            department = this@AssignTaskActivity.department
            taskDescription = add_task_description.text.toString()
            // A blank field clears timeAllotted to null, and any other text is parsed as an
            // integer.
            timeAllotted = if (!add_task_time_allotted.text.isNullOrBlank())
                add_task_time_allotted.text.toString().toInt() else null
            pet = hasPet
            guest = hasGuest
            rruleEndDate = this@AssignTaskActivity.endDate?.time ?: rruleEndDate
            // rruleFreq follows the dropdown state, so a one-time choice stores null.
            rruleFreq = recurring?.name
            this.rrule = this@AssignTaskActivity.rrule?.toString() ?: this.rrule
            imageFile?.let { attachmentUrl = it.url }
        }
        return task
    }

    /**
     * Called by the image picker base with the captured or chosen file; it shows the file with the
     * camera icon as placeholder.
     */
    override fun showCapturedImage(file: File) {
        picked_image.setImageUsingPicassoUsingFile(file, R.drawable.ic_photo_camera)
    }

    private fun setupImagePicker() {
        pick_from_camera.setOnClickListener {
            launchCamera()
        }
        pick_from_gallery.setOnClickListener {
            launchGallery()
        }
    }

    /**
     * A missing current user on return means the session is gone, so the screen logs out and shows
     * loading until the logout callback runs.
     */
    override fun onResume() {
        super.onResume()
        if (ParseUser.getCurrentUser() == null) {
            showLoading(true)
            logOutUserSession()
        }
    }

    // log out user from app at global level
    @Subscribe
    fun onLogOutGloballyEvent(event: LogOutGlobally) {
        Timber.i("onLogOutGloballyEvent")
        logOutUserSession()
    }

    /**
     * On success it clears the cached hotel data, opens AuthActivity and closes this screen; on
     * failure it only shows a toast.
     */
    private fun logOutUserSession() {
        Timber.i("logOutUserSession")
        ParseUser.logOutInBackground {
            Timber.i("logOutUserSession %s", it.isSuccess())
            showLoading(false)
            if (it.isSuccess()) {
                // LogoutJob is cancelled only below Android O.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    LogoutJob.cancelJob()
                }
                AppData.roomStatus.clear()
                AppData.floors.clear()
                AppData.building.clear()
                SelectedHotel.currentHotel = null
                SelectedHotel.clear()

                "User session expired".showAsToast()
                startActivity(Intent(this, AuthActivity::class.java))
                finish()
            } else {
                "SingOut failed".showAsToast()
            }
        }
    }
}
