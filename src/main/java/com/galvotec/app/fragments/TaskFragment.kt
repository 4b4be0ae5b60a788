/*
 * Shows the hotel's task list in a RecyclerView and carries out the actions users take on its
 * rows, keeping each task's status and its room's status in step on the Parse backend. Loading
 * goes through the event bus: loadTasks posts GetAllTaskEventRequest, and
 * getTaskEventResponseEvent filters the answer by recurrence date and user role into the adapter,
 * then creates the next occurrence of each recurring parent that has no child yet. Row actions
 * arrive as TaskActionEvent: onTaskActionEvent runs the step for that action and then
 * notifyChangesToAdapter, which updates the row and sends status changes through changeStatus.
 * Marking a room ready can go through cloud functions that check or refresh the hotel's access
 * token and post the housekeeping status. State shared between these paths includes allTaskList,
 * currentHotel, listOfDates, taskChildId and the class-level TasksAdapter flags that choose
 * between the normal and the selection options menu.
 */
package com.galvotec.app.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback
import com.galvotec.app.AddTaskEventRequest
import com.galvotec.app.AddTaskEventResponse
import com.galvotec.app.AppData
import com.galvotec.app.EditTaskEventCompleted
import com.galvotec.app.EditTaskEventRequest
import com.galvotec.app.GetAllTaskEventRequest
import com.galvotec.app.GetAllTaskEventResponse
import com.galvotec.app.GetCurrentHotelDetailsEventRequest
import com.galvotec.app.GetCurrentHotelDetailsEventResponse
import com.galvotec.app.Hotel
import com.galvotec.app.R
import com.galvotec.app.RoomStatus
import com.galvotec.app.RoomStatusEnum
import com.galvotec.app.SelectedHotel
import com.galvotec.app.ShowFragmentEvent
import com.galvotec.app.Task
import com.galvotec.app.TaskAction
import com.galvotec.app.TaskActionEvent
import com.galvotec.app.TaskStatusEnum
import com.galvotec.app.User
import com.galvotec.app.activites.AssignTaskActivity
import com.galvotec.app.activites.SummaryActivity
import com.galvotec.app.adapters.TasksAdapter
import com.galvotec.app.base.App
import gtd.utils.clearAndAddAll
import gtd.utils.getRruleFormatDate
import gtd.utils.isSuccess
import gtd.utils.setRruleFormatDate
import gtd.utils.showAlertDialog
import gtd.utils.showAsToast
import gtd.utils.timeSheetFilterDate
import gtd.utils.timesheetDateFormat
import gtd.utils.visible
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_task.view.*
import org.dmfs.rfc5545.recur.Freq
import org.dmfs.rfc5545.recur.RecurrenceRule
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import timber.log.Timber

/**
 * The fragment keeps its rows in taskAdapter.listOfTask and reaches the rest of the app through
 * the event bus, Parse saves and Parse cloud functions; eventBus, apiManager and showLoading come
 * from BaseFragment.
 */
class TaskFragment : BaseFragment() {
    @Inject
    lateinit var taskAdapter: TasksAdapter
    /**
     * Filled only by onGetCurrentHotelEventResponse, so it is null until that answer arrives.
     * readyTask treats a null hotel or a null access token as "no room-system sync" and changes
     * the status locally. checkRefreshAccessToken overwrites the token here, in memory only.
     */
    var currentHotel: Hotel? = null
    /**
     * Every task from the last load, normal ones plus today's recurring ones, taken before the
     * role filter. So for a non-admin it also holds other staff's tasks. changeStatus and the
     * changeStatusTo* helpers count the statuses at a location from this list, not from the
     * adapter.
     */
    private val allTaskList: MutableList<Task> = arrayListOf()
    /**
     * Item ids for the two menu entries added by hand in selection mode; onOptionsItemSelected
     * matches on them next to the R.id values.
     */
    val archiveSelectedId = 789
    val cancelId = 780

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate")
        // taskAdapter is lateinit, so it has to be injected before onActivityCreated attaches it
        // to the RecyclerView.
        App.getInstance().component.inject(this)
        super.onCreate(savedInstanceState)
        // Without this flag Android never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.fragment_task, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        activity.title = getString(R.string.tasks_fragment_title)
        // The view property is the layout that onCreateView inflated; the synthetic accessors look
        // up the views inside it.
        view.task_RecyclerView.setHasFixedSize(true)
        view.task_RecyclerView.layoutManager = LinearLayoutManager(activity)
        view.task_RecyclerView.adapter = taskAdapter
        // The hotel answer comes back asynchronously in onGetCurrentHotelEventResponse. Until then
        // currentHotel stays null, and a ready action taken before it arrives skips the token
        // path.
        getCurrentHotel()
        // The selection mode flag is class-level, so it is reset here so that a new fragment opens
        // with the normal menu.
        TasksAdapter.selectAll = false
    }

    override fun onResume() {
        Timber.i("onResume")
        super.onResume()
        // Runs on every resume, so the list is reloaded after returning from AssignTaskActivity,
        // SummaryActivity or any other screen.
        loadTasks()
    }

    private fun getCurrentHotel() {
        // The request carries the selected hotel. The answer is handled by
        // onGetCurrentHotelEventResponse, not returned here.
        eventBus.post(GetCurrentHotelDetailsEventRequest(SelectedHotel.currentHotel as Hotel))
    }

    /**
     * On a failed answer only a toast is shown and currentHotel keeps whatever value it had.
     */
    @Subscribe
    fun onGetCurrentHotelEventResponse(event: GetCurrentHotelDetailsEventResponse) {
        Timber.i("onGetCurrentHotelEventResponse status = %s", event.status)
        if (event.status) {
            currentHotel = event.currentHotel
            Timber.i("onGetCurrentHotelEventResponse cloudBed = %s", event.currentHotel?.cloudbeds_access_token)
        } else {
            event.message.showAsToast()
        }
    }

    private fun loadTasks() {
        Timber.i("loadTasks")
        // Class-level adapter flags, set before every load; every TasksAdapter reads the same
        // values.
        TasksAdapter.showMore = true
        TasksAdapter.multipleSelect = true
        showLoading(message = getString(R.string.tasks_fragment_loading_dialog))
        // The loading dialog shown above stays up until getTaskEventResponseEvent calls
        // showLoading(false).
        eventBus.post(GetAllTaskEventRequest(false))
    }

    /**
     * Builds the visible list in stages: split by rrule, keep only today's recurring occurrences,
     * merge with normal tasks, store in allTaskList, filter by role, sort by due date, and finally
     * create missing next occurrences for recurring parents.
     */
    @Subscribe
    fun getTaskEventResponseEvent(event: GetAllTaskEventResponse) {
        Timber.i("getTaskEventResponseEvent eventList = %s", event.allTasksList.size)
        Timber.i("getTaskEventResponseEvent eventList name = %s", event.allTasksList.map { it.dueBy?.timesheetDateFormat() })
        Timber.i("getTaskEventResponseEvent eventList obJid = %s", event.allTasksList.map { it.childRecurringId })
        // The dialog is hidden before the status check, so it also closes when the load failed.
        showLoading(false)
        if (event.status) {
            val allTasks: MutableList<Task> = arrayListOf()
            val listOfNormal: MutableList<Task> = arrayListOf()
            val recurringTask: MutableList<Task> = arrayListOf()
            // A task counts as recurring only if rrule is non-blank and not the literal text
            // "null". For example, rrule "null" or "" puts the task in listOfNormal.
            event.allTasksList.forEach { task ->
                if (task.rrule.isNullOrBlank().not() && task.rrule != "null") recurringTask.add(task) else listOfNormal.add(task)
            }
            // only today's occurrences of recurring tasks are listed
            recurringTask.clearAndAddAll(recurringTask.filter { it.dueBy?.timeSheetFilterDate() == DateTime.now().toDate().timeSheetFilterDate() })
            // Normal tasks go first and today's recurring ones after them. The order does not
            // last, since the adapter list is sorted by due date below.
            allTasks.clearAndAddAll(listOfNormal)
            allTasks.addAll(recurringTask)
            // Stored before the role filter, so location status counts in changeStatus include
            // tasks the current user cannot see.
            allTaskList.clearAndAddAll(allTasks)
            Timber.i("getTaskEventResponseEvent listOfNormal = %s", listOfNormal.size)
            Timber.i("getTaskEventResponseEvent recurringTask = %s", recurringTask.size)
            Timber.i("getTaskEventResponseEvent allTaskList = %s", allTasks.size)
            taskAdapter.run {
                // Each reload leaves selection mode and rebuilds every row with isSelected false.
                TasksAdapter.selectAll = false
                listOfTask.clear()
                // With no logged-in user, a new empty User is used for the role checks and its
                // objectId is compared with each assignee.
                val user = if (ParseUser.getCurrentUser() != null) ParseUser.getCurrentUser() as User else User()
                // Admins and superadmins get every task; everyone else only the tasks whose
                // assignedTo objectId equals their own.
                if (user.isAdmin() || user.isSuperadmin()) {
                    allTasks.forEach { task ->
                        listOfTask.add(TaskHolder(false, task))
                    }
                } else {
                    allTasks.forEach { task ->
                        if (task.assignedTo?.objectId == user.objectId) {
                            listOfTask.add(TaskHolder(false, task))
                        }
                    }
                }
                // Newest due date first. Kotlin sorts null below any date, so in descending order
                // tasks without dueBy end up last: 10:00, 09:00, null.
                listOfTask.clearAndAddAll(listOfTask.sortedByDescending { it.task.dueBy })
                notifyDataSetChanged()
            }
            // The empty-state text shows exactly when no row is left after the role filter.
            view.task_empty_tv.visible(taskAdapter.listOfTask.isEmpty())
            Timber.i("listOfAll recurr task = %s", taskAdapter.listOfTask.map { it.task.taskDescription })
            Timber.i("listOfAll recurr task = %s", taskAdapter.listOfTask.map { it.task.childRecurringId })
            // Only parents without a child link get a next occurrence, and only from rows this
            // user can see. Once addTask links a child, the next load skips that parent, so each
            // occurrence is created once.
            val repeatingTasks = taskAdapter.listOfTask.map { it.task }.filter { task ->
                task.childRecurringId == null
                        && task.rruleFreq != null && task.rrule != null
            }
            createRepeatingTasks(repeatingTasks)
        } else {
            event.message.showAsToast()
        }
    }

    private fun createRepeatingTasks(recurringTaskList: List<Task>) {
        // Tasks whose description is exactly "Check recurring task" are not repeated.
        val listOfTask = recurringTaskList.filter { task -> task.taskDescription != "Check recurring task" }
        Timber.i("createRepeatingTasks task = %s", listOfTask.map { it.taskDescription })
        if (listOfTask.isNotEmpty()) {
            // Each task is handled in turn; the saves that follow run in the background and can
            // finish in any order.
            for (task in listOfTask) {
                setUpRecurringTask(task)
            }
        }
    }

    /**
     * Builds a rule with the task's frequency that ends one period after its due date, lists its
     * instances from the due date on into listOfDates, and passes the second instance to addTask.
     */
    private fun setUpRecurringTask(task: Task) {
        Timber.i("setUpRecurringTask recurring = %S", task.rruleFreq)
        var rrule: RecurrenceRule? = null
        // Only the names WEEKLY, DAILY, MONTHLY and YEARLY build a rule; each branch adds one
        // period of that frequency to dueBy for until.
        when (task.rruleFreq) {
            Freq.WEEKLY.name -> {
                rrule = RecurrenceRule(Freq.WEEKLY)
                // Joda adds the week in local time: due Monday 09:00 gives until the next Monday
                // 09:00, so the rule has exactly two instances.
                val untilDate = DateTime(task.dueBy?.time).plusWeeks(1).toDate()
                rrule.until = org.dmfs.rfc5545.DateTime.parse(untilDate.getRruleFormatDate())
            }
            Freq.DAILY.name -> {
                rrule = RecurrenceRule(Freq.DAILY)
                val untilDate = DateTime(task.dueBy?.time).plusDays(1).toDate()
                rrule.until = org.dmfs.rfc5545.DateTime.parse(untilDate.getRruleFormatDate())
            }
            Freq.MONTHLY.name -> {
                rrule = RecurrenceRule(Freq.MONTHLY)
                val untilDate = DateTime(task.dueBy?.time).plusMonths(1).toDate()
                rrule.until = org.dmfs.rfc5545.DateTime.parse(untilDate.getRruleFormatDate())
            }
            Freq.YEARLY.name -> {
                rrule = RecurrenceRule(Freq.YEARLY)
                val untilDate = DateTime(task.dueBy?.time).plusYears(1).toDate()
                rrule.until = org.dmfs.rfc5545.DateTime.parse(untilDate.getRruleFormatDate())
            }
        }

        Timber.i("setUpRecurringTask rrule = %s, assignOn = %s", rrule, task.dueBy?.time)
        // The iterator starts at the task's own due date, so the first instance is dueBy itself.
        val iterator = rrule?.iterator(org.dmfs.rfc5545.DateTime.parse(task.dueBy?.getRruleFormatDate()))
        // The cap counts down only when the rule reports itself infinite. Every branch above sets
        // until, so the loop normally ends when hasNext turns false after the until instance.
        var maxCount = 60
        // listOfDates is a shared field. It is cleared for each task and read by addTask before
        // the next task's call clears it again, because createRepeatingTasks calls this method
        // synchronously in a loop.
        listOfDates.clear()
        while (true) {
            if (iterator!!.hasNext().not())
                break
            // infinite rules are limited to a fixed number of instances
            if (rrule!!.isInfinite && maxCount-- <= 0)
                break
            val nextInstant = iterator.nextDateTime()
            // Each instance is converted back to a java.util.Date before it is stored.
            listOfDates.add(nextInstant.setRruleFormatDate())
        }
        // A day that the next month or year lacks (31 Jan, 29 Feb) yields no date on until, which
        // Joda moved to that period's last day: until itself is then the next occurrence.
        if (listOfDates.size < 2) listOfDates.add(rrule!!.until.setRruleFormatDate())
        Timber.i("listOfDates = %s", listOfDates.map { it })

        // The iterator starts at the task's own due date and stops at until, one period later, so
        // listOfDates[0] is the current due date and listOfDates[1] is the next occurrence. For
        // example, a weekly task due Monday 09:00 gets a child due the following Monday 09:00.
        addTask(task, listOfDates[1], rrule.toString())
    }

    /**
     * Scratch list of one task's occurrence dates, filled by setUpRecurringTask.
     */
    val listOfDates: MutableList<Date> = arrayListOf()
    /**
     * Id of the most recently saved child, written inside the save callback and read on the next
     * line, before any other callback can change it.
     */
    var taskChildId: String? = null
    /**
     * The parent is linked only after the child's save succeeds, because a Parse object has no
     * objectId before then. On a failed save the error is only logged and the parent stays
     * unlinked, so the next load that lists it tries again.
     */
    private fun addTask(task: Task, dueBy: Date, rrule: String?) {
        Timber.i("childId = %s, dueBy = %s", taskChildId, dueBy)
        // The new copy is the latest occurrence, so it has no child yet.
        val newTask = createTask(task, dueBy, rrule, null)
        newTask.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (e.isSuccess()) {
                    Timber.i("addTaskCall taskObjID = %s", newTask.objectId)
                    Timber.i("addTaskCall childId = %s", taskChildId)
                    // The new child's id is kept in taskChildId and written onto the parent, which
                    // links the parent to its child.
                    taskChildId = newTask.objectId
                    // This passes the parent task, not the new child; editTaskCall writes the
                    // child's id onto it.
                    editTaskCall(task, taskChildId)
                } else {
                    Timber.i("addTaskCall exception while saving task = %s", e?.message)
                }
            }
        })
        // Logged as soon as the save is started, before its callback has run.
        Timber.i("addTaskCall taskDueBy = %s, assignOn = %s", dueBy.timeSheetFilterDate(), task.dueBy?.timeSheetFilterDate())
    }

    /**
     * Copies the parent's assignment, location, department, description, guest and recurrence
     * fields into a new Task. It sets status to "Pending" and clears archived, flagged and redo,
     * so the occurrence starts fresh.
     */
    private fun createTask(task: Task, dueBy: Date, rrule: String?, childId: String?): Task {
        Timber.i("createTaskWithRoom  location = %s, childId = %s", task.location, childId)
        return Task().apply {
            assignedBy = task.assignedBy
            assignedTo = task.assignedTo
            this.dueBy = dueBy
            locationID = task.locationID
            // The hotel comes from apiManager.hotelId, not from the parent task.
            hotelID = apiManager.hotelId as Hotel
            status = "Pending"
            location = task.location
            department = task.department
            taskDescription = task.taskDescription
            timeAllotted = task.timeAllotted
            // Records the location's room status as it is at creation time.
            initialRoomStatus = task.locationID?.roomStatus
            archived = false
            flagged = false
            redo = false
            pet = task.pet
            guest = task.guest
            // The string form of the rule built in setUpRecurringTask, with its one-period until,
            // not the parent's original rrule text.
            this.rrule = rrule
            rruleFreq = task.rruleFreq
            rruleEndDate = task.rruleEndDate
            childRecurringId = childId
            attachmentUrl = task.attachmentUrl
            Timber.i("createTaskWithRoom Task = %s", task.taskDescription)
            Timber.i("createTaskWithRoom  assignedBy = %s", task.assignedBy?.firstName)
        }
    }

    /**
     * Changes the given object in place and returns that same object; it overloads
     * editTask(TaskActionEvent), which opens the edit screen instead.
     */
    private fun editTask(task: Task, childId: String?): Task {
        Timber.i("editTask")
        return task.apply {
            childRecurringId = childId
        }
    }

    /**
     * Saves the parent with its new child link. The result is only logged, so a failed save leaves
     * the parent unlinked without any message.
     */
    private fun editTaskCall(editTask: Task, childId: String?) {
        Timber.i("editTaskCall")
        val task = editTask(editTask, childId)
        task.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                Timber.i("editTaskCall status = %s, taskObjID = %s", e.isSuccess(), task.objectId)
            }
        })
    }

    /**
     * Sticky and on the main thread, so an edit finished while this fragment was not registered is
     * still delivered once it registers. The task is found by objectId, and if it is not in the
     * list (-1) only a log line is written.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEditTaskEventCompleted(event: EditTaskEventCompleted) {
        taskAdapter.apply {
            val position = listOfTask.indexOfFirst { it.task.objectId == event.task.objectId }
            when (position) {
                -1 -> Timber.d("onEditTaskEventCompleted failed because task updatePosition not found")
                else -> {
                    listOfTask[position].task = event.task
                    notifyItemChanged(position)
                }
            }
        }
        // Sticky events stay in the bus until removed; without this the same edit would be applied
        // again each time the fragment registers.
        eventBus.removeStickyEvent(event)
    }

    /**
     * Inserts the new task at the top without sorting. The reload in onResume can rebuild the list
     * in due-date order.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onAddTaskEventResponse(event: AddTaskEventResponse) {
        Timber.i("onAddTaskEventResponse")
        Timber.d("assigned to =%s", event.task.assignedTo?.firstName)
        taskAdapter.apply {
            listOfTask.add(0, TaskHolder(false, event.task))
            notifyItemInserted(0)
        }
        view.task_RecyclerView.scrollToPosition(0)
        // Removed for the same reason as in onEditTaskEventCompleted: a sticky event would
        // otherwise be delivered again.
        eventBus.removeStickyEvent(event)
    }

    @Subscribe
    fun onTaskActionEvent(event: TaskActionEvent) {
        when (event.action) {
            TaskAction.ARCHIVE -> archiveTask(event)
            TaskAction.UN_FLAG -> unFlagTask(event)
            TaskAction.FLAG -> flagTask(event)
            TaskAction.REDO -> {
                // A redo needs an assignee because redoTask casts assignedTo to User and
                // increments that user's redo count.
                if (event.task.assignedTo != null) {
                    redoTask(event)
                } else
                    return "Please assign this task".showAsToast()
            }
            // readyTask runs changeStatus itself, after the PMS token check where there is one.
            TaskAction.READY -> return readyTask(event)
            TaskAction.EDIT -> editTask(event)
            TaskAction.DND -> dndTask(event)
            // A task with a child link but a blank rrule gets neither the recurring dialog nor the
            // plain one, so only its row is refreshed.
            TaskAction.DELETE -> deleteTask(event)
            TaskAction.IN_PROGRESS -> inProgressTask(event)
            TaskAction.DONE -> doneTask(event)
        }
        // Every other action is followed by notifyChangesToAdapter, which updates the row and, for
        // status actions, runs changeStatus unless the task already has that status.
        notifyChangesToAdapter(event)
    }

    /**
     * Builds one of two menus: in selection mode only Archive Selected and Cancel, otherwise the
     * menu_tasks resource. The role checks below apply to the resource items; in selection mode
     * findItem returns null for them and the safe calls do nothing.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        Timber.i("onCreateOptionsMenu")
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is cleared first so that repeated invalidateOptionsMenu calls do not add the
        // same items twice.
        menu?.clear()
        if (TasksAdapter.selectAll) {
            menu?.add(Menu.NONE, archiveSelectedId, 0, "Archive Selected")
            // getItem(0) is the archive item because the menu was just cleared and that item was
            // added first; getItem(1) is then Cancel.
            menu?.getItem(0)?.setIcon(R.drawable.ic_task_archive)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            menu?.add(Menu.NONE, cancelId, 1, getString(R.string.menu_cancel))
            menu?.getItem(1)?.setIcon(R.drawable.ic_archive_close)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            inflater?.inflate(R.menu.menu_tasks, menu)
        }
        // Users who are neither admin nor superadmin lose the summary, add, archive-completed and
        // archive-all entries.
        val user = if (ParseUser.getCurrentUser() != null) ParseUser.getCurrentUser() as User else User()
        menu?.findItem(R.id.menu_task_summary)?.isVisible = user.isAdmin() || user.isSuperadmin()
        menu?.findItem(R.id.menu_in_add)?.isVisible = user.isAdmin() || user.isSuperadmin()
        menu?.findItem(R.id.menu_in_archive_completed)?.isVisible = user.isAdmin() || user.isSuperadmin()
        menu?.findItem(R.id.menu_task_archive_all)?.isVisible = user.isAdmin() || user.isSuperadmin()

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        Timber.i("onOptionsItemSelected")
        when (item?.itemId) {
            R.id.menu_task_summary -> startActivity(Intent(activity, SummaryActivity::class.java))
            // Some subscriber of ShowFragmentEvent, such as the host activity, is expected to show
            // the maintenance fragment.
            R.id.menu_task_maintenance -> eventBus.post(ShowFragmentEvent(MaintenanceFragment.newInstance()))
            R.id.menu_task_refresh -> loadTasks()
            R.id.menu_in_add -> {
                // Posted sticky before the activity starts, so AssignTaskActivity receives the
                // request when it registers later.
                eventBus.postSticky(AddTaskEventRequest())
                startActivity(Intent(activity, AssignTaskActivity::class.java))
            }
            R.id.menu_task_archive_all -> {
                // Only switches to selection mode; the menu is rebuilt with Archive Selected and
                // Cancel, and the archiving happens through archiveSelectedId.
                showSelectMenu(true)
                "Please select the tasks".showAsToast()
            }
            // Opens the confirmation for archiving every ready task in the list, with selectedOnly
            // false.
            R.id.menu_in_archive_completed -> {
                Timber.i("signOutDialog")
                if (taskAdapter.listOfTask.isNotEmpty()) {
                    showArchiveDialaog(false)
                } else {
                    "No tasks to archive".showAsToast()
                }
            }
            // Checks that the list is not empty and that at least one row is selected before
            // archiving.
            archiveSelectedId -> {
                Timber.i("onOptionsItemSelected selectedTasklist = %s", taskAdapter.listOfTask.filter { it.isSelected }.size)
                if (taskAdapter.listOfTask.isNotEmpty()) {
                    if (taskAdapter.listOfTask.filter { it.isSelected }.isNotEmpty()) {
                        archiveSelectedTask()
                    } else {
                        "Please select the tasks".showAsToast()
                    }
                } else {
                    "No tasks to archive".showAsToast()
                }
            }
            cancelId -> {
                cancelRequest()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Clears every row's selection and goes back to the normal menu.
     */
    private fun cancelRequest() {
        Timber.i("cancelRequest")
        taskAdapter.run {
            listOfTask.forEach { it.isSelected = false }
            notifyDataSetChanged()
        }
        showSelectMenu(false)
    }

    /**
     * Sets the class-level flag and asks the activity to rebuild the menu, so onCreateOptionsMenu
     * runs again with the new mode.
     */
    private fun showSelectMenu(show: Boolean) {
        Timber.i("showSelectMenu")
        TasksAdapter.selectAll = show
        activity?.invalidateOptionsMenu()
    }

    /**
     * Refuses when any selected task is Redo, In progress or Pending. Done is not in that list, so
     * a selection of one Ready and one Done task passes to the dialog, and checkCompletedTask then
     * archives only the Ready one.
     */
    private fun archiveSelectedTask() {
        Timber.i("archiveSelectedTask")
        val taskStatus = taskAdapter.listOfTask.filter { it.isSelected }.map { it.task.status }
        if (taskStatus.contains(TaskStatusEnum.REDO.value) || taskStatus.contains(TaskStatusEnum.IN_PROGRESS.value) || taskStatus.contains(TaskStatusEnum.PENDING.value)) {
            activity.showAlertDialog("Before archiving please make selected tasks status as ready.")
        } else {
            showArchiveDialaog(true)
        }
    }

    /**
     * selectedOnly true archives only the selected ready tasks, and false every ready task in the
     * list. No clears the selection, and on the selected path it also leaves selection mode.
     */
    private fun showArchiveDialaog(selectedOnly: Boolean) {
        // Yes hands selectedOnly on to checkCompletedTask; nothing is archived on No.
        AlertDialog.Builder(activity)
                .setMessage(getString(R.string.task_fragment_alert_dialog_message))
                .setPositiveButton("Yes") { _, _ ->
                    checkCompletedTask(selectedOnly)
                }
                .setNegativeButton("No") { _, _ ->
                    taskAdapter.run {
                        if (selectedOnly) {
                            TasksAdapter.selectAll = false
                        }
                        listOfTask.forEach { it.isSelected = false }
                        notifyDataSetChanged()
                    }
                    // Rebuilding the menu lets onCreateOptionsMenu show the normal items again
                    // after selectAll was cleared.
                    activity?.invalidateOptionsMenu()
                }
                .show()
    }

    /**
     * Sets archived only in memory on the chosen tasks, then archiveTask() saves the whole list in
     * one batch.
     */
    private fun checkCompletedTask(selectedOnly: Boolean) {
        Timber.i("On checkCompletedTask selectedOnly = %s", selectedOnly)
        if (selectedOnly.not()) {
            // Both sides are trimmed, so a status stored with spaces around it still matches
            // Ready.
            taskAdapter.listOfTask.filter { it.task.status!!.trim() == TaskStatusEnum.READY.value!!.trim() }.forEach { it.task.archived = true }
        } else {
            taskAdapter.listOfTask.filter { it.isSelected && it.task.status!!.trim() == TaskStatusEnum.READY.value!!.trim() }.forEach { it.task.archived = true }
            TasksAdapter.selectAll = false
            activity?.invalidateOptionsMenu()
        }

        // The argument-free overload, not archiveTask(TaskActionEvent); it saves every task in the
        // list, not only those just marked.
        archiveTask()
    }

    /**
     * Saves all listed tasks in one batch. On success the archived ones are dropped and every row
     * is rebuilt unselected; on failure a toast shows the error and the archived flags set in
     * memory stay as they are.
     */
    private fun archiveTask() {
        Timber.i("archiveTask")
        taskAdapter.listOfTask.forEach { Timber.d("task taskDescription =%s and archived = %s ", it.task.taskDescription, it.task.archived) }
        showLoading(message = getString(R.string.task_fragment_please_wait_dialog))
        // A separate list of the same Task objects, so the removal below works on it before it
        // replaces the adapter rows.
        val taskList: MutableList<Task> = taskAdapter.listOfTask.map { it.task }.toMutableList()
        ParseObject.saveAllInBackground(taskList, object : SaveCallback {
            override fun done(e: ParseException?) {
                showLoading(false)
                Timber.i("onarchive status= %s", e.isSuccess())
                if (e.isSuccess()) {
                    taskAdapter.run {
                        // Archived tasks are removed and the remaining tasks are wrapped again, so
                        // every row loses its selection.
                        taskList.removeAll { it.archived }
                        listOfTask.clearAndAddAll(taskList.map { TaskHolder(false, it) })
                        notifyDataSetChanged()
                    }
                    view.task_empty_tv.visible(taskAdapter.listOfTask.isEmpty())
                } else {
                    e?.message?.showAsToast()
                }
            }
        })
    }

    /**
     * Asks the checkTokenStatus cloud function whether the hotel's access token still works. If
     * the room's state is "clean", the task becomes ready locally. If another task at the same
     * location is still open, changeStatus runs with the event passed as its fourth argument;
     * otherwise the ready state is posted to the room system. Any error from the call leads to
     * checkRefreshAccessToken.
     */
    private fun checkTokenStatus(accessToken: String, refreshToken: String, task: TaskActionEvent) {
        Timber.i("checkTokenStatus")
        // The dialog stays up until a later step on one of these paths calls showLoading(false).
        showLoading(true)
        val checkTokenMap: MutableMap<String, Any> = LinkedHashMap()
        checkTokenMap.put("cloud_beds_token", accessToken)
        checkTokenMap.put("hotelId", task.task.hotelID!!.objectId)
        ParseCloud.callFunctionInBackground("checkTokenStatus", checkTokenMap, object : FunctionCallback<String> {
            override fun done(result: String?, e: ParseException?) {
                if (e.isSuccess()) {
                    Timber.d("checkTokenStatus Success")
                    val status = AppData.roomStatus.firstOrNull { it.objectId == RoomStatusEnum.READY.objectId }
                    val roomStatusState = task.task.locationID?.roomStatusState
                    Timber.i("checkTokenStatus roomN0 = %s, roomStatusState = %s", task.task.locationID?.name, roomStatusState)
                    // A room already reported as "clean" needs no post, so only the task and room
                    // status are changed.
                    if (roomStatusState == "clean") {
                        changeStatus(task, TaskStatusEnum.READY.value, RoomStatusEnum.READY.objectId)
                    } else {
                        // the room is only reported as ready when no other task at the same location is still open
                        val otherTasksAtLocation = taskAdapter.listOfTask.filter { it.task.location == task.task.location && it.task.objectId != task.task.objectId }
                        val locationStatuses = otherTasksAtLocation.map { it.task.status }
                        // Done counts as still open here, so a room with one Done and one Ready
                        // task is not posted yet.
                        if (locationStatuses.contains(TaskStatusEnum.DONE.value) || locationStatuses.contains(TaskStatusEnum.IN_PROGRESS.value) ||
                                locationStatuses.contains(TaskStatusEnum.PENDING.value) || locationStatuses.contains(TaskStatusEnum.REDO.value))
                            changeStatus(task, TaskStatusEnum.READY.value, RoomStatusEnum.READY.objectId, task)
                        else {
                            Timber.d("changeStatus not contains Pending status")
                            setCloudFunctionForReady(accessToken, task)
                        }
                    }
                } else {
                    Timber.d("checkTokenStatus Failed")
                    // The refresh step takes both tokens and repeats the ready path after it
                    // succeeds.
                    checkRefreshAccessToken(accessToken, refreshToken, task)
                }
            }
        })
    }

    /**
     * The authToken parameter carries the refresh token that checkTokenStatus passes in. On
     * success the new access token is put on currentHotel and the task is either handled again by
     * readyTask or posted at once. On failure the dialog closes, nothing else happens, and the
     * task keeps its status.
     */
    private fun checkRefreshAccessToken(accessToken: String, authToken: String, task: TaskActionEvent) {
        Timber.i("checkRefreshAccessToken")
        val refreshTokenMap: MutableMap<String, Any> = LinkedHashMap()
        refreshTokenMap.put("cloud_beds_refresh_token", authToken)
        refreshTokenMap.put("hotelId", task.task.hotelID!!.objectId)
        ParseCloud.callFunctionInBackground("refreshAccessToken", refreshTokenMap, object : FunctionCallback<HashMap<String, Any>> {
            override fun done(result: HashMap<String, Any>?, e: ParseException?) {
                if (e.isSuccess()) {
                    Timber.d("refreshAccessToken Success")
                    // readyTask below checks again with the new token, not the expired one, and the
                    // status is posted with it
                    currentHotel?.cloudbeds_access_token = result?.get("access_token") as String?
                    if (task.task.status == TaskStatusEnum.READY.value || task.task.locationID?.roomStatusState == "clean") {
                        // readyTask checks again with the new token. notifyChangesToAdapter then
                        // updates the row and calls changeStatus only if the status is not Ready
                        // yet.
                        readyTask(task)
                        notifyChangesToAdapter(task)
                    } else {
                        // Uses the old token when there is no hotel or the refresh returned no
                        // access_token.
                        setCloudFunctionForReady(currentHotel?.cloudbeds_access_token ?: accessToken, task)
                    }
                } else {
                    showLoading(false)
                    Timber.d("refreshAccessToken Failed")
                }
            }
        })
    }

    /**
     * Calls the postHousekeepingStatus cloud function with the token, hotel, room and the Ready
     * room status id. Both callers reach it only for tasks with a location: readyTask checks
     * locationID, and changeStatus calls checkTokenStatus only inside its location branch.
     */
    private fun setCloudFunctionForReady(accessToken: String, event: TaskActionEvent) {
        val cloudFunParams: MutableMap<String, Any> = LinkedHashMap()
        cloudFunParams.put("cloudbeds_access_token", accessToken)
        cloudFunParams.put("hotelId", event.task.hotelID!!.objectId)
        // A missing roomID or roomStatusState is sent as an empty string instead of being left
        // out.
        cloudFunParams.put("roomId", event.task.locationID?.roomID ?: "")
        cloudFunParams.put("roomObjectId", event.task.locationID!!.objectId)
        cloudFunParams.put("roomStatusState", event.task.locationID?.roomStatusState ?: "")
        cloudFunParams.put("roomStatusId", RoomStatusEnum.READY.objectId)
        ParseCloud.callFunctionInBackground("postHousekeepingStatus", cloudFunParams, object : FunctionCallback<String> {
            override fun done(res: String?, e: ParseException?) {
                Timber.i("ParseCloud response = %s ,  res = %s", e.isSuccess(), res)
                showLoading(false)
                if (e.isSuccess()) {
                    // The returned text becomes the location's roomStatusState; assigning this
                    // back stores the same object again.
                    event.task.locationID.run {
                        this?.roomStatusState = res
                        event.task.locationID = this
                    }
                    notifyChangesToAdapter(event)
                    // After the row update the whole list is reloaded, so the rows match the
                    // server again.
                    loadTasks()
                } else {
                    showLoading(false)
                    Timber.d("Unable to update status = %s", e?.message)
                    e?.printStackTrace()
                    e?.message?.showAsToast()
                }
            }
        })
    }

    /**
     * changeStatus sets the task's status on every path, so the notifyChangesToAdapter call that
     * follows sees Done and does not run changeStatus again.
     */
    private fun doneTask(event: TaskActionEvent) {
        changeStatus(event, TaskStatusEnum.DONE.value, RoomStatusEnum.DONE.objectId)
    }

    /**
     * Same as doneTask: the status is already In progress when notifyChangesToAdapter checks it.
     */
    private fun inProgressTask(event: TaskActionEvent) {
        changeStatus(event, TaskStatusEnum.IN_PROGRESS.value, RoomStatusEnum.IN_PROGRESS.objectId)
    }

    /**
     * Skips the room-system sync and changes the status locally when there is no token, no
     * location, no roomID, or the room is Stay over or DND. Otherwise the token is checked first,
     * and the refresh token then has to be set too.
     */
    private fun readyTask(event: TaskActionEvent) {
        Timber.i("readyTask accessToken = %S", currentHotel?.cloudbeds_access_token)
        // Hides any dialog still showing; checkTokenStatus shows its own.
        showLoading(false)
        if (currentHotel?.cloudbeds_access_token == null || event.task.locationID == null || event.task.locationID?.roomStatus?.roomStatus == RoomStatusEnum.STAY_OVER || event.task.locationID?.roomStatus?.roomStatus == RoomStatusEnum.DND || event.task.locationID?.roomID == null) {
            changeStatus(event, TaskStatusEnum.READY.value, RoomStatusEnum.READY.objectId)
            return
        } else {
            checkTokenStatus(currentHotel?.cloudbeds_access_token!!, currentHotel?.cloud_beds_refresh_auth!!, event)
            return
        }
    }

    private fun deleteTask(event: TaskActionEvent) {
        Timber.i("deleteTask childRecId = %s, rrule = %s", event.task.childRecurringId, event.task.rrule)
        // Only tasks with both a child link and an rrule get the recurring dialog. The plain
        // confirmation in notifyChangesToAdapter covers tasks without a child link.
        if (event.task.childRecurringId.isNullOrBlank().not() && event.task.rrule.isNullOrBlank().not()) {
            // The first lambda is deleteOne and the second deleteAll: "Yes" deletes the whole
            // chain, "Only this task" deletes just this one, and "No" does nothing.
            deleteConformationDialogForRecurring("Do you want to delete all the recurring tasks?", {
                deleteOnlyThisTask(event.task, event.position)
            }, {
                deleteAllRecurringTask(event.task, event.position)
            })
        }
    }

    /**
     * Sets the allotted time to zero and points the room at the DND status, then queues the save
     * with saveEventually. Without a location only a toast is shown. notifyChangesToAdapter
     * afterwards only refreshes the row.
     */
    private fun dndTask(event: TaskActionEvent) {
        if (event.task.locationID != null) {
            event.task.run {
                timeAllotted = 0
                // createWithoutData makes a pointer that carries only the objectId, enough to link
                // the room to that status.
                locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, RoomStatusEnum.DND.objectId)
                saveEventually()
            }
        } else {
            getString(R.string.task_fragment_no_location_found_toast_message).showAsToast()
        }
    }

    /**
     * Every branch marks the task Redo with redo set to true. Only a room that is not Checkout,
     * Stay over or DND also gets the Redo room status here. The assignee's redo count is then
     * raised through the updateRedo cloud function, whose result is not used.
     */
    private fun redoTask(event: TaskActionEvent) {
        if (event.task.locationID != null) {
            when (event.task.locationID!!.roomStatus.roomStatus) {
                RoomStatusEnum.CHECKOUT, RoomStatusEnum.STAY_OVER, RoomStatusEnum.DND -> {
                    event.task.status = TaskStatusEnum.REDO.value
                    event.task.redo = true
                    event.task.saveEventually()
                }
                else -> {
                    event.task.status = TaskStatusEnum.REDO.value
                    event.task.redo = true
                    event.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, RoomStatusEnum.REDO.objectId)
                    event.task.saveEventually()
                }
            }
        } else {
            event.task.status = TaskStatusEnum.REDO.value
            event.task.redo = true
            event.task.saveEventually()
        }
        (event.task.assignedTo as User).run {
            // The new count is worked out on the device from the loaded value: a stored redo of 2
            // sends 3.
            val count = redo.plus(1)
            val paramCountOfRedo: MutableMap<String, Any> = LinkedHashMap()
            paramCountOfRedo.put("objectId", objectId)
            paramCountOfRedo.put("redo", count)
            ParseCloud.callFunctionInBackground("updateRedo", paramCountOfRedo, object : FunctionCallback<Any> {
                override fun done(res: Any?, e: ParseException?) {

                }
            })
        }
    }

    /**
     * Only sets the flag and queues the save; notifyChangesToAdapter, which runs next, removes the
     * row or shows the alert.
     */
    private fun archiveTask(event: TaskActionEvent) {
        when {
            // A ready task, or one in a DND room (whose row notifyChangesToAdapter removes too), is marked archived.
            event.task.status == TaskAction.READY.value || event.task.locationID?.roomStatus?.isDND() == true -> {
                event.task.run {
                    archived = true
                    saveEventually()
                }
            }
        }
    }

    /**
     * The edit screen reads the sticky request. The finished edit returns as
     * EditTaskEventCompleted and is applied in onEditTaskEventCompleted.
     */
    private fun editTask(event: TaskActionEvent) {
        eventBus.postSticky(EditTaskEventRequest(event.task))
        startActivity(Intent(activity, AssignTaskActivity::class.java))
    }

    private fun flagTask(event: TaskActionEvent) {
    }

    private fun unFlagTask(event: TaskActionEvent) {
    }

    /**
     * Sets the task's status on every path. Without a location, or in a Stay over or DND room,
     * only the task changes. Otherwise the room gets roomStatusId only when no task at the same
     * location (same location field, counted from allTaskList) holds one of the other open
     * statuses. If one does, the task is saved alone and the matching changeStatusTo* helper
     * counts again. evenTask is passed only by checkTokenStatus and leads back into the token
     * check.
     */
    private fun changeStatus(task: TaskActionEvent, status: String, roomStatusId: String?, evenTask: TaskActionEvent? = null) {
        // region room statuses
        if (task.task.locationID != null) {
            // The room's current status decides whether the room record may be changed at all.
            when (task.task.locationID!!.roomStatus.roomStatus) {
                RoomStatusEnum.STAY_OVER, RoomStatusEnum.DND -> {
                    task.task.status = status
                    task.task.saveEventually()
                    // no reload follows here, so the row shows the new status at once
                    taskAdapter.notifyItemChanged(task.position)
                }
                else -> {
                    Timber.d("changeStatus status = %S", status)
                    val tasksAtLocation = taskAdapter.listOfTask.filter { it.task.location == task.task.location }
                    val locationStatuses = tasksAtLocation.map { it.task.status }
                    Timber.d("changeStatus same Location status= %S", locationStatuses)
                    // allTaskList covers every user's tasks, so another user's open task at the
                    // same room also holds the room status back.
                    val getLocationTasks = allTaskList.filter { it.location == task.task.location }
                    val allStatus = getLocationTasks.map { it.status }
                    Timber.i("changeStatus allStatus= %S", allStatus)
                    if (status == TaskStatusEnum.READY.value) {
                        if (allStatus.contains(TaskStatusEnum.DONE.value) || allStatus.contains(TaskStatusEnum.IN_PROGRESS.value) ||
                                allStatus.contains(TaskStatusEnum.PENDING.value) || allStatus.contains(TaskStatusEnum.REDO.value)) {
                            // region if room contains other tasks too
                            Timber.d("changeStatus contains Pending status 2")
                            // A task at this location is still open (this one counts with its
                            // old status), so this task's status is saved and the statuses are read
                            // again, as changeStatusToDone does.
                            task.task.status = status
                            task.task.saveEventually()
                            // Reads the statuses of the same Task objects again; if the changed
                            // task is one of them, its new status counts in this second reading.
                            val allStatusNow = getLocationTasks.map { it.status }
                            if (allStatusNow.contains(TaskStatusEnum.DONE.value) || allStatusNow.contains(TaskStatusEnum.IN_PROGRESS.value) ||
                                    allStatusNow.contains(TaskStatusEnum.PENDING.value) || allStatusNow.contains(TaskStatusEnum.REDO.value)) {

                            } else {
                                Timber.d("changeStatus not contains Pending status")
                                showLoading(false)
                                // With evenTask set, both hotel tokens must be present, or the
                                // throw ends the call here.
                                if (evenTask != null)
                                    checkTokenStatus(currentHotel?.cloudbeds_access_token
                                            ?: throw NullPointerException(), currentHotel?.cloud_beds_refresh_auth
                                            ?: throw NullPointerException(), evenTask)
                                task.task.status = status
                                task.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, roomStatusId)
                                task.task.saveEventually()
                            }
                            showLoading(false)
                            // Both Ready sub-branches end with a reload, so the rows show the
                            // saved statuses.
                            loadTasks()
                            // endregion
                        } else {
                            // region if room don't contain other tasks too
                            Timber.d("changeStatus not contains Pending status 1")
                            if (evenTask != null) {
                                checkTokenStatus(currentHotel?.cloudbeds_access_token
                                        ?: throw NullPointerException(), currentHotel?.cloud_beds_refresh_auth
                                        ?: throw NullPointerException(), evenTask)
                            }
                            task.task.status = status
                            task.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, roomStatusId)
                            task.task.saveEventually()
                            showLoading(false)
                            loadTasks()
                            // endregion
                        }
                    } else if (status == TaskStatusEnum.DONE.value) {
                        Timber.i("Status is Done")
                        // Example: in one room task A is Pending and task B is Done, and A is
                        // marked Done. The statuses contain Pending, so A is saved alone and
                        // changeStatusToDone counts again; if A is the listed object itself, it
                        // now sees Done twice and sets the room to Done.
                        if (allStatus.contains(TaskStatusEnum.READY.value) || allStatus.contains(TaskStatusEnum.IN_PROGRESS.value) ||
                                allStatus.contains(TaskStatusEnum.PENDING.value) || allStatus.contains(TaskStatusEnum.REDO.value)) {
                            Timber.i("task other Status is Done")
                            task.task.status = status
                            task.task.saveEventually()
                            changeStatusToDone(task, status, roomStatusId)
                        } else {

                            Timber.i("Task status contains only Done")
                            task.task.status = status
                            task.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, roomStatusId)
                            task.task.saveEventually()
                            loadTasks()
                        }
                    } else if (status == TaskStatusEnum.IN_PROGRESS.value) {
                        // Same rule as Done: any task at the location in Ready, Done, Pending or
                        // Redo keeps the room from changing right away.
                        if (allStatus.contains(TaskStatusEnum.READY.value) || allStatus.contains(TaskStatusEnum.DONE.value) ||
                                allStatus.contains(TaskStatusEnum.PENDING.value) || allStatus.contains(TaskStatusEnum.REDO.value)) {
                            Timber.i("task other Status is In progress")
                            task.task.status = status
                            task.task.saveEventually()
                            changeStatusToInProgress(task, status, roomStatusId)
                        } else {
                            Timber.i("Task status contains only In Progress")
                            task.task.status = status
                            task.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, roomStatusId)
                            task.task.saveEventually()
                            loadTasks()
                        }

                    } else if (status == TaskStatusEnum.REDO.value) {
                        // For Redo, the reload starts in changeStatusToRedo. That calls
                        // notifyChangesToAdapter, which runs changeStatus once more; with no other
                        // open status left, it takes the only-Redo branch below.
                        if (allStatus.contains(TaskStatusEnum.READY.value) || allStatus.contains(TaskStatusEnum.DONE.value) ||
                                allStatus.contains(TaskStatusEnum.PENDING.value) || allStatus.contains(TaskStatusEnum.IN_PROGRESS.value)) {
                            Timber.i("task other Status is In Redo")
                            task.task.status = status
                            task.task.saveEventually()
                            changeStatusToRedo(task, status, roomStatusId)
                        } else {
                            Timber.i("Task status contains only REDO")
                            task.task.status = status
                            task.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, roomStatusId)
                            task.task.saveEventually()
                            loadTasks()
                        }

                    } else {
                        // Any other status value sets the task and the room at once without
                        // looking at other tasks.
                        task.task.status = status
                        task.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, roomStatusId)
                        task.task.saveEventually()
                        loadTasks()

                    }
                }
            }
        } else {
            // A task without a location has no room to update, so only its own status is saved.
            task.task.status = status
            task.task.saveEventually()
            loadTasks()
        }
        // endregion
    }

    /**
     * Counts the statuses at the location again after the task was saved as Done. While another
     * task there is Ready, In progress, Pending or Redo, the room keeps its status. Otherwise the
     * room gets the Done status and the list is reloaded.
     */
    private fun changeStatusToDone(task: TaskActionEvent, status: String, roomStatusId: String?) {
        Timber.i("changeStatusToDone")
        val getLocationTasks = allTaskList.filter { it.location == task.task.location }
        val allStatus = getLocationTasks.map { it.status }
        if (allStatus.contains(TaskStatusEnum.READY.value) || allStatus.contains(TaskStatusEnum.IN_PROGRESS.value) ||
                allStatus.contains(TaskStatusEnum.PENDING.value) || allStatus.contains(TaskStatusEnum.REDO.value)) {

        } else {
            Timber.i("Check for done status")
            task.task.status = status
            task.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, roomStatusId)
            task.task.saveEventually()
            // The event's action is Done here and the status is already Done, so
            // notifyChangesToAdapter only refreshes the row.
            notifyChangesToAdapter(task)
            loadTasks()
        }

    }

    /**
     * Same recount as changeStatusToDone, with In progress as the target and Done among the
     * statuses that hold the room back.
     */
    private fun changeStatusToInProgress(task: TaskActionEvent, status: String, roomStatusId: String?) {
        Timber.i("changeStatusToInProgress")
        val getLocationTasks = allTaskList.filter { it.location == task.task.location }
        val allStatus = getLocationTasks.map { it.status }
        if (allStatus.contains(TaskStatusEnum.READY.value) || allStatus.contains(TaskStatusEnum.DONE.value) ||
                allStatus.contains(TaskStatusEnum.PENDING.value) || allStatus.contains(TaskStatusEnum.REDO.value)) {

        } else {
            task.task.status = status
            task.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, roomStatusId)
            task.task.saveEventually()
            notifyChangesToAdapter(task)
            loadTasks()
        }

    }

    /**
     * Same recount with Redo as the target; the notifyChangesToAdapter call below runs
     * changeStatus once more for Redo.
     */
    private fun changeStatusToRedo(task: TaskActionEvent, status: String, roomStatusId: String?) {
        Timber.i("changeStatusToRedo")
        val getLocationTasks = allTaskList.filter { it.location == task.task.location }
        val allStatus = getLocationTasks.map { it.status }
        if (allStatus.contains(TaskStatusEnum.READY.value) || allStatus.contains(TaskStatusEnum.DONE.value) ||
                allStatus.contains(TaskStatusEnum.PENDING.value) || allStatus.contains(TaskStatusEnum.IN_PROGRESS.value)) {

        } else {
            task.task.status = status
            task.task.locationID?.roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, roomStatusId)
            task.task.saveEventually()
            notifyChangesToAdapter(task)
            loadTasks()
        }

    }

    fun notifyChangesToAdapter(event: TaskActionEvent) {
        Timber.i("notifyChangesToAdapter taskStatus = %s", event.task.status)
        // Deletes of a task without a next occurrence are confirmed first and return before the
        // adapter is touched. The row is removed only after OK.
        if (event.action == TaskAction.DELETE && event.task.childRecurringId.isNullOrBlank()) {
            deleteConformationDialog("Are you sure you want to delete the task?", {
                deleteOnlyThisTask(event.task, event.position)
            })
            return
        }
        // Archive removes the row for a Ready task or a task in a DND room, and shows an alert for
        // anything else. The status actions put the event's task into the row and call
        // changeStatus only when the status does not match yet.
        when (event.action) {
            TaskAction.ARCHIVE -> {
                when (event.task.status) {
                    TaskStatusEnum.READY.value -> deleteOrArchive(event.position)
                    else -> {
                        if (event.task.locationID != null) {
                            if (event.task.locationID?.roomStatus!!.isDND()) {
                                deleteOrArchive(event.position)
                                return
                            } else
                                activity.showAlertDialog("Before deleting please make selected task status as ready.")
                        } else
                            activity.showAlertDialog("Before deleting please make selected task status as ready.")
                    }
                }
            }
            TaskAction.READY -> {
                // event.position indexes the current adapter list, so it has to point at this
                // task's row when the event arrives.
                taskAdapter.listOfTask[event.position].task = event.task
                taskAdapter.notifyItemChanged(event.position)
                // Example: after readyTask has set the status to Ready, this check skips
                // changeStatus; when readyTask took the token path and the status is still
                // unchanged, changeStatus runs here.
                if (event.task.status != TaskStatusEnum.READY.value) changeStatus(event, TaskStatusEnum.READY.value, RoomStatusEnum.READY.objectId)
                taskAdapter.notifyItemChanged(event.position)
            }
            TaskAction.DONE -> {
                taskAdapter.listOfTask[event.position].task = event.task
                taskAdapter.notifyItemChanged(event.position)
                if (event.task.status != TaskStatusEnum.DONE.value) changeStatus(event, TaskStatusEnum.DONE.value, RoomStatusEnum.DONE.objectId)
                taskAdapter.notifyItemChanged(event.position)
            }
            TaskAction.REDO -> {
                taskAdapter.listOfTask[event.position].task = event.task
                taskAdapter.notifyItemChanged(event.position)
                // A Checkout room keeps its status on redo, as redoTask left it.
                changeStatus(event, TaskStatusEnum.REDO.value, if (event.task.locationID?.roomStatus?.isCheckout() == true) RoomStatusEnum.CHECKOUT.objectId else RoomStatusEnum.REDO.objectId)
                taskAdapter.notifyItemChanged(event.position)
            }
            TaskAction.IN_PROGRESS -> {
                taskAdapter.listOfTask[event.position].task = event.task
                taskAdapter.notifyItemChanged(event.position)
                if (event.task.status != TaskStatusEnum.IN_PROGRESS.value) changeStatus(event, TaskStatusEnum.IN_PROGRESS.value, RoomStatusEnum.IN_PROGRESS.objectId)
                taskAdapter.notifyItemChanged(event.position)
            }
            else -> {
                // Covers Edit, DND, Flag, Unflag and Delete for a task with a child link: only the
                // row is refreshed.
                taskAdapter.listOfTask[event.position].task = event.task
                taskAdapter.notifyItemChanged(event.position)
            }
        }
    }

    /**
     * Cancel closes the dialog without calling onConfirm.
     */
    fun deleteConformationDialog(message: String, onConfirm: () -> Unit, title: String = "Alert") {
        val builder = android.app.AlertDialog.Builder(activity)
        builder.setMessage(message)
        builder.setTitle(title)
        builder.setPositiveButton("OK") { _, _ -> onConfirm() }
        builder.setNegativeButton("Cancel") { _, _ -> }
        builder.show()
    }

    /**
     * The neutral No button closes the dialog without deleting anything.
     */
    fun deleteConformationDialogForRecurring(message: String, deleteOne: () -> Unit, deleteAll: () -> Unit, title: String = "Alert") {
        val builder = android.app.AlertDialog.Builder(activity)
        builder.setMessage(message)
        builder.setTitle(title)
        builder.setPositiveButton("Yes") { _, _ -> deleteAll() }
        builder.setNeutralButton("No") { _, _ -> }
        builder.setNegativeButton("Only this task") { _, _ -> deleteOne() }
        builder.show()
    }

    /**
     * Removes only the adapter row at that position; the server record is not touched here.
     */
    fun deleteOrArchive(position: Int) {
        taskAdapter.apply {
            listOfTask.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * The delete request runs in the background without a callback, and the row disappears at once
     * whatever its result.
     */
    fun deleteOnlyThisTask(task: Task, position: Int) {
        Timber.i("deleteOnlyThisTask")
        task.deleteInBackground()
        deleteOrArchive(position)
    }

    /**
     * Looks up the direct child named by childRecurringId and deletes it together with this task.
     * The child's own child is not queried. If the query finds nothing, only this task is deleted;
     * if the query fails, only the dialog closes.
     */
    fun deleteAllRecurringTask(task: Task, position: Int) {
        Timber.i("deleteAllRecurringTask")
        val query: ParseQuery<Task> = ParseQuery(Task::class.java)
        showLoading(true)
        query.whereEqualTo("objectId", task.childRecurringId)
        query.findInBackground(object : FindCallback<Task> {
            override fun done(objects: MutableList<Task>?, e: ParseException?) {
                showLoading(false)
                Timber.i("deleteAllRecurringTask findInBackground = %s", e.isSuccess())
                var deleteTask: Task? = null
                if (e.isSuccess()) {
                    Timber.i("deleteTaskSize = %s", objects!!.size)
                    if (objects.isNotEmpty()) {
                        // The query already filters by that objectId, so this loop keeps the
                        // matching object, if there is one.
                        for (furtherTask in objects) {
                            if (furtherTask.objectId == task.childRecurringId) {
                                deleteTask = furtherTask
                            }
                        }
                        Timber.i("child task = %s", deleteTask)
                        // When the list is not empty but holds no matching object, nothing is
                        // deleted and the row stays.
                        if (deleteTask != null) {
                            deleteTask?.deleteInBackground()
                            deleteOrArchive(position)
                            task.deleteInBackground()
                        }

                    } else {
                        task.deleteInBackground()
                        deleteOrArchive(position)
                    }
                }
            }
        })
    }

    /**
     * Creates the fragment with no arguments; all its data comes from the event bus and Parse
     * after it is attached.
     */
    companion object {
        fun newInstance(): TaskFragment {
            return TaskFragment()
        }
    }
}
