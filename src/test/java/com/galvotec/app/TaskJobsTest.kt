/*
 * Robolectric tests that drive the app's task screen against a real Parse backend and check both
 * what the list shows and what the server holds afterwards. Each test signs in and creates its own
 * hotel, rooms and tasks through Parse. It then opens the dashboard and taps its task card. The
 * screen is driven through shadow menus, popups and dialogs, and saved objects are re-fetched to
 * confirm the result. The helpers share the `dashboard` controller, so `openTasks` must run before
 * `menu`, `next`, `taskScreen` or `backToDashboard`. `next` stops that controller and
 * `backToDashboard` restarts it.
 */
package com.galvotec.app

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import com.galvotec.app.activites.AssignTaskActivity
import com.galvotec.app.activites.DashboardActivity
import com.galvotec.app.activites.SummaryActivity
import com.galvotec.app.fragments.TaskFragment
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseSession
import com.parse.ParseUser
import kotlinx.android.synthetic.main.activity_assign_task.*
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.util.Date

/**
 * JUnit builds a new instance for every test method, so each test gets its own `stamp` and its own
 * `dashboard` controller.
 */
class TaskJobsTest : BackendTest() {
    /**
     * Appended to every description, hotel, room and username, so queries by `taskDescription` or
     * `username` match only the objects this test made, even if objects from other runs remain on
     * the server.
     */
    private val stamp = System.nanoTime()
    /**
     * Set by `openTasks` or by the card test. Reading it before either has run throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var dashboard: ActivityController<DashboardActivity>

    @Test
    fun staffSeeOnlyTheirTasksNewestDueFirstAndRecurringOnesOnlyOnTheirDay() {
        val staff = logIn("staff")
        val hotel = ownHotel()
        val tasks = openTasks()
        // With no tasks created yet, the empty label must be showing.
        assertEquals(View.VISIBLE, tasks.view!!.findViewById<View>(R.id.task_empty_tv).visibility)

        // Of the five tasks below, three are expected: Later (due in 2 minutes), Daily (due in 1
        // minute, recurring daily) and Sooner (due now), giving the newest-due-first order +2, +1,
        // 0. Weekly is due two days ago, which is not today's weekday, so it stays hidden. Admin's
        // belongs to another user.
        task(hotel, "Sooner $stamp") { assignedTo = staff }
        task(hotel, "Later $stamp") { assignedTo = staff; dueBy = inMinutes(2) }
        task(hotel, "Daily $stamp") { assignedTo = staff; dueBy = inMinutes(1); rrule = "FREQ=DAILY"; rruleFreq = "DAILY" }
        task(hotel, "Weekly $stamp") { assignedTo = staff; dueBy = inMinutes(-2 * 24 * 60); rrule = "FREQ=WEEKLY"; rruleFreq = "WEEKLY" }
        task(hotel, "Admin's $stamp") { assignedTo = user("admin") }
        // The tasks were saved after the screen loaded, so only a refresh brings them in.
        tasks.menu(R.id.menu_task_refresh)
        assertEquals(listOf("Later $stamp", "Daily $stamp", "Sooner $stamp"), tasks.rows())
        assertEquals(View.GONE, tasks.view!!.findViewById<View>(R.id.task_empty_tv).visibility)
    }

    @Test
    fun adminAddsATaskOnceToldWhatIsMissingAndItTopsTheList() {
        logIn("admin")
        ownHotel()
        val tasks = openTasks()
        tasks.menu(R.id.menu_in_add)
        val add = next<AssignTaskActivity>()
        // Each save reports only the first missing field, in this order: description (an error on
        // the field), then location (a toast), then department (a toast).
        add.add_task_btn_save.performClick()
        assertEquals(add.getString(R.string.assign_task_activity_check_description), add.add_task_description.error)
        add.add_task_description.setText("Fold towels $stamp")
        add.add_task_btn_save.performClick()
        assertEquals(add.getString(R.string.assign_task_activity_check_location_toast_message), latestToast())
        add.add_task_location.setText("Lobby")
        add.add_task_btn_save.performClick()
        assertEquals(add.getString(R.string.assign_task_activity_check_assigned_depaertment_toast_message), latestToast())
        pick(add.add_task_department_name, "Housekeeping")
        add.add_task_btn_save.performClick()
        // The activity finishes as soon as validation passes, while the save may still be in
        // flight, so the server is polled next.
        assertTrue(add.isFinishing)
        awaitUntil("the task to be saved") { tasksNamed("Fold towels $stamp").isNotEmpty() }

        // Restarting the dashboard makes the task screen reload, which is how the new task reaches
        // the list.
        backToDashboard()
        assertEquals(listOf("Fold towels $stamp"), tasks.rows())
        val saved = tasksNamed("Fold towels $stamp").single()
        // The status was never set on the add screen, so "Pending" is what the save gives a new
        // task.
        assertEquals(listOf("Lobby", "Housekeeping", "Pending"), listOf(saved.location, saved.department, saved.status))
    }

    /** Signs the admin in to a hotel of the test's own and fills in a DAILY task on the add screen, not yet saved. */
    private fun addDailyMinibarCheck(): AssignTaskActivity {
        // The save click is left to the callers, which differ only in what happens after it.
        logIn("admin")
        ownHotel()
        openTasks().menu(R.id.menu_in_add)
        val add = next<AssignTaskActivity>()
        add.add_task_description.setText("Check minibar $stamp")
        add.add_task_location.setText("Lobby")
        pick(add.add_task_department_name, "Housekeeping")
        pick(add.add_task_recurring_name, "DAILY")
        return add
    }

    @Test
    fun aRecurringTaskIsSavedWithItsNextOccurrenceLinked() {
        val add = addDailyMinibarCheck()
        add.add_task_btn_save.performClick()
        // Finishing is taken as the signal that both occurrences reached the server, so the query
        // below runs only after that.
        awaitUntil("both occurrences to be saved") { add.isFinishing }

        // Destructuring takes the first two tasks sorted by due date and throws if fewer than two
        // were saved.
        val (first, next) = tasksNamed("Check minibar $stamp").sortedBy { it.dueBy }
        assertEquals(next.objectId, first.childRecurringId)
        // One day apart: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000L, next.dueBy!!.time - first.dueBy!!.time)
        assertEquals(listOf("DAILY", "DAILY"), listOf(first.rruleFreq, next.rruleFreq))
    }

    @Test
    fun anEditedTaskIsSavedShownInItsRowAndKeepsItsRecurrence() {
        logIn("admin")
        val hotel = ownHotel()
        // The next occurrence is saved first so that its objectId can be linked as
        // `childRecurringId` of the weekly task.
        val next = task(hotel, "Next week $stamp") { dueBy = inMinutes(7 * 24 * 60); rrule = "FREQ=WEEKLY"; rruleFreq = "WEEKLY" }
        val end = inMinutes(30 * 24 * 60)
        val weekly = task(hotel, "Weekly $stamp") { rrule = "FREQ=WEEKLY"; rruleFreq = "WEEKLY"; rruleEndDate = end; childRecurringId = next.objectId }
        val tasks = openTasks()
        // Choosing Edit starts the add screen filled in with the task, as the description check
        // below shows.
        tasks.act("Weekly $stamp", TaskAction.EDIT)
        val edit = next<AssignTaskActivity>()
        assertEquals("Weekly $stamp", edit.add_task_description.text.toString())
        edit.add_task_description.setText("Weekly inspection $stamp")
        edit.add_task_btn_save.performClick()
        // `fetch` refreshes `weekly` in place, so the next line reads the values the server holds
        // after the edit.
        awaitUntil("the edit to be saved") { weekly.fetch<Task>().taskDescription == "Weekly inspection $stamp" }
        // Changing only the description must leave the recurrence rule and its end date unchanged.
        assertEquals(listOf("FREQ=WEEKLY", end), listOf(weekly.rrule, weekly.rruleEndDate))

        backToDashboard()
        assertEquals(listOf("Weekly inspection $stamp"), tasks.rows())
    }

    @Test
    fun aRecurringTaskThatFailsToSaveSaysSoAndCanBeSavedAgainOrCancelled() {
        val add = addDailyMinibarCheck()
        ParseSession.getCurrentSessionInBackground().run { waitForCompletion(); result }.delete() // the session ends on the server
        // The add screen still holds the ended session, so this save is sent and rejected, and the
        // server's message comes back as a toast.
        add.add_task_btn_save.performClick()
        awaitUntil("the failure to be told") { latestToast() == "Invalid session token" }
        // After the failure both buttons must be usable again, so the user can retry or leave.
        assertTrue(add.add_task_btn_save.isEnabled && add.add_task_btn_cancel.isEnabled)
        add.add_task_btn_cancel.performClick()
        assertTrue(add.isFinishing)
    }

    @Test
    fun assigningRoomsMakesOneCleanRoomTaskPerRoom() {
        logIn("admin")
        val hotel = ownHotel()
        val rooms = listOf(room(hotel, "A$stamp"), room(hotel, "B$stamp"))
        // Posted before the activity starts, so the request is already waiting when the activity
        // is created. The location field then lists the two room names joined by ", ".
        bus.postSticky(AssignTaskEventRequest(rooms))
        // `start` needs no dashboard, unlike `next`, because this screen is opened directly.
        val assign = start<AssignTaskActivity>()
        assertEquals("A$stamp, B$stamp", assign.add_task_location.text.toString())
        pick(assign.add_task_department_name, "Housekeeping")
        assign.add_task_btn_save.performClick()
        awaitUntil("the tasks to be saved") { assign.isFinishing }

        rooms.forEach { room ->
            val saved = ParseQuery.getQuery(Task::class.java).whereEqualTo("locationID", room).find()
            assertEquals(listOf("Clean Room"), saved.map { it.taskDescription })
        }
    }

    @Test
    fun staffStartFinishAndMarkDndAndTheRoomsFollow() {
        val staff = logIn("staff")
        val hotel = ownHotel()
        val room = room(hotel, "A$stamp")
        val dndRoom = room(hotel, "B$stamp")
        val task = task(hotel, "Clean $stamp") { assignedTo = staff; locationID = room; location = room.name }
        // A non-zero time allotted lets the DND check below show that marking DND resets it to 0.
        val dnd = task(hotel, "Dnd $stamp") { assignedTo = staff; locationID = dndRoom; location = dndRoom.name; timeAllotted = 30 }
        val tasks = openTasks()

        tasks.act("Clean $stamp", TaskAction.IN_PROGRESS)
        // Waiting on the room first means the task's status can be checked right after without
        // another poll.
        awaitUntil("the room to be in progress") { room.fetch<Room>().roomStatus.roomStatus == RoomStatusEnum.IN_PROGRESS }
        assertEquals("In progress", task.fetch<Task>().status)
        // Each action reloads the list. Waiting for the reload lets `row` find the task in the new
        // adapter contents.
        tasks.awaitLoaded()
        tasks.act("Clean $stamp", TaskAction.DONE)
        awaitUntil("the room to be done") { room.fetch<Room>().roomStatus.roomStatus == RoomStatusEnum.DONE }
        assertEquals("Done", task.fetch<Task>().status)

        tasks.act("Dnd $stamp", TaskAction.DND)
        awaitUntil("the room to be DND") { dndRoom.fetch<Room>().roomStatus.roomStatus == RoomStatusEnum.DND }
        assertEquals(0, dnd.fetch<Task>().timeAllotted)
    }

    @Test
    fun adminReadiesATaskAndRedoesOnlyAnAssignedOne() {
        // A freshly signed-up user with redo = 0 makes the expected count after one redo exactly
        // 1. Parse's `signUp` also makes the cleaner the current user, which the admin sign-in
        // then replaces.
        val cleaner = User().apply { username = "cleaner$stamp"; setPassword(PASSWORD); firstName = "Cleaner"; redo = 0 }
        cleaner.signUp()
        logIn("admin")
        val hotel = ownHotel()
        val readyRoom = room(hotel, "A$stamp")
        val redoRoom = room(hotel, "B$stamp")
        // The ready task has no assignee. READY is allowed on it, while REDO on the unassigned
        // task below is refused with a toast.
        val ready = task(hotel, "Ready $stamp") { locationID = readyRoom; location = readyRoom.name }
        val unassigned = task(hotel, "Unassigned $stamp")
        // Starts as "Done" so that a redo has finished work to send back.
        val redo = task(hotel, "Redo $stamp") { assignedTo = cleaner; locationID = redoRoom; location = redoRoom.name; status = "Done" }
        val tasks = openTasks()

        tasks.act("Ready $stamp", TaskAction.READY)
        awaitUntil("the room to be ready") { readyRoom.fetch<Room>().roomStatus.roomStatus == RoomStatusEnum.READY }
        assertEquals("Ready", ready.fetch<Task>().status)

        tasks.awaitLoaded()
        tasks.act("Unassigned $stamp", TaskAction.REDO)
        // The refusal needs no server round trip, so the toast is already there without waiting.
        assertEquals("Please assign this task", latestToast())
        tasks.act("Redo $stamp", TaskAction.REDO)
        // `fetch` returns a `ParseObject`, so the cast is needed to read `redo`.
        awaitUntil("the cleaner's redo count") { (cleaner.fetch() as User).redo == 1 }
        awaitUntil("the room to need a redo") { redoRoom.fetch<Room>().roomStatus.roomStatus == RoomStatusEnum.REDO }
        assertEquals("Redo", redo.fetch<Task>().status)
        // saveEventually sends in order, so an unassigned Redo would have landed by now
        assertEquals("Pending", unassigned.fetch<Task>().status)
    }

    @Test
    fun aStatusChangeRunsOnceAndReadyWaitsForThePms() {
        val admin = logIn("admin")
        // Both tokens are present, so marking a room ready goes through the PMS before the task
        // changes.
        val hotel = ownHotel { cloudbeds_access_token = "token$stamp"; cloud_beds_refresh_auth = "refresh$stamp" }
        val room = room(hotel, "P$stamp")
        val own = task(hotel, "Own $stamp") { assignedTo = admin; status = "In progress"; dueBy = inMinutes(1) }
        val ready = task(hotel, "Ready $stamp") { locationID = room; location = room.name }
        val tasks = openTasks()
        // Registered after the screen has loaded, so it counts only the events that follow the
        // DONE action.
        val recorder = Recorder().also { bus.register(it) }
        tasks.act("Own $stamp", TaskAction.DONE)
        // A single DONE must request the task list exactly once.
        assertEquals(1, recorder.events.count { it is GetAllTaskEventRequest })
        awaitUntil("the task to be done") { own.fetch<Task>().status == "Done" }

        tasks.awaitLoaded()
        // Without idling the main looper, the adapter is read before the PMS reply, and the task
        // must still show "Pending" at that point.
        tasks.act("Ready $stamp", TaskAction.READY, settle = false)
        assertEquals("Pending", tasks.taskAdapter.listOfTask.single { it.task.objectId == ready.objectId }.task.status)
        // Rooms are created "dirty" by `room`, so "clean" can only come from the PMS update.
        awaitUntil("the PMS to report the room clean") { room.fetch<Room>().roomStatusState == "clean" }
        awaitUntil("the task to be ready") { ready.fetch<Task>().status == "Ready" }
    }

    @Test
    fun redoInACheckoutRoomLeavesTheRoomCheckout() {
        logIn("admin")
        val hotel = ownHotel()
        val room = room(hotel, "C$stamp", RoomStatusEnum.CHECKOUT)
        // The room's last save time lets the test detect when the redo has saved the room again.
        val saved = room.updatedAt
        task(hotel, "Redo $stamp") { assignedTo = user("staff"); locationID = room; location = room.name; status = "Done" }
        openTasks().act("Redo $stamp", TaskAction.REDO)
        awaitUntil("the room to be saved") { room.fetch<Room>().updatedAt != saved }
        // `room` was refreshed by the last `fetch` in the poll, so this reads the server's room
        // status.
        assertEquals(RoomStatusEnum.CHECKOUT, room.roomStatus.roomStatus)
    }

    @Test
    fun adminArchivesAReadyTaskAndOneInADndRoom() {
        logIn("admin")
        val hotel = ownHotel()
        val dndRoom = room(hotel, "D$stamp", RoomStatusEnum.DND)
        val ready = task(hotel, "Ready $stamp") { status = "Ready"; dueBy = inMinutes(1) }
        // This task is neither assigned nor ready. It can be archived only because its room is in
        // DND.
        val inDnd = task(hotel, "In DND $stamp") { locationID = dndRoom; location = dndRoom.name }
        val tasks = openTasks()

        tasks.act("Ready $stamp", TaskAction.ARCHIVE)
        tasks.act("In DND $stamp", TaskAction.ARCHIVE)
        // Both rows must leave the list at once, before the server confirms either archive.
        assertEquals(emptyList<String>(), tasks.rows())
        awaitUntil("both to be archived") { ready.fetch<Task>().archived && inDnd.fetch<Task>().archived }
    }

    @Test
    fun adminIsOfferedDoneOnTheirOwnTaskInProgress() {
        val admin = logIn("admin")
        val hotel = ownHotel()
        val own = task(hotel, "Own $stamp") { assignedTo = admin; status = "In progress" }
        val tasks = openTasks()
        // Menu titles in the order the popup lists them, for an admin's own task that is in
        // progress.
        assertEquals(listOf("Archive", "Edit", "Done"), tasks.actions("Own $stamp"))
        tasks.act("Own $stamp", TaskAction.DONE)
        awaitUntil("the task to be done") { own.fetch<Task>().status == "Done" }
    }

    @Test
    fun readyWithAnExpiredPmsTokenRefreshesItAndPostsTheRoomClean() {
        logIn("admin")
        val hotel = ownHotel {
            cloudbeds_access_token = "expired$stamp"
            cloud_beds_refresh_auth = "refresh$stamp"
            // A due date of the epoch means the stored token has already expired when READY is
            // chosen.
            put("cloudbeds_token_expires", Date(0))
        }
        val room = room(hotel, "P$stamp")
        task(hotel, "Turn down $stamp") { locationID = room; location = room.name }
        val tasks = openTasks()
        tasks.act("Turn down $stamp", TaskAction.READY)

        awaitUntil("the PMS to report the room clean") { room.fetch<Room>().roomStatusState == "clean" }
        assertEquals(RoomStatusEnum.READY, room.roomStatus.roomStatus)
        // The refresh must have replaced the stored access token on the hotel.
        assertNotEquals("expired$stamp", hotel.fetch<Hotel>().cloudbeds_access_token)
    }

    @Test
    fun superadminDeletesATaskAndAllOfARecurringOne() {
        // Delete is exercised only with this role.
        logIn("superadmin")
        val hotel = ownHotel()
        task(hotel, "Once $stamp")
        val next = task(hotel, "Next week $stamp") { dueBy = inMinutes(7 * 24 * 60); rrule = "FREQ=WEEKLY"; rruleFreq = "WEEKLY" }
        task(hotel, "Weekly $stamp") { rrule = "FREQ=WEEKLY"; rruleFreq = "WEEKLY"; childRecurringId = next.objectId }
        task(hotel, "Check recurring task") { rrule = "FREQ=DAILY"; rruleFreq = "DAILY" } // gets no next occurrence
        val tasks = openTasks()

        // A task with no linked next occurrence gets the plain confirmation, even when it has a
        // recurrence rule.
        listOf("Once $stamp", "Check recurring task").forEach { description ->
            tasks.act(description, TaskAction.DELETE)
            alert().run {
                assertEquals("Are you sure you want to delete the task?", message())
                click(android.R.id.button1)
            }
        }
        // The weekly task has a linked next occurrence, so it gets the delete-all question.
        // button1 deletes both, and button2 would delete only this one.
        tasks.act("Weekly $stamp", TaskAction.DELETE)
        alert().run {
            assertEquals("Do you want to delete all the recurring tasks?", message())
            assertEquals("Only this task", findViewById<TextView>(android.R.id.button2).text)
            click(android.R.id.button1)
        }
        // `tasksOf` queries by hotel, so all four tasks, including the next occurrence that never
        // showed as a row, must be gone from the server.
        awaitUntil("all four to be deleted") { tasks.rows().isEmpty() && tasksOf(hotel).isEmpty() }
    }

    @Test
    fun adminArchivesSelectedReadyTasksAndThenTheCompletedOnes() {
        logIn("admin")
        val hotel = ownHotel()
        val open = task(hotel, "Open $stamp")
        val picked = task(hotel, "Picked $stamp") { status = "Ready"; dueBy = inMinutes(2) }
        val completed = task(hotel, "Completed $stamp") { status = "Ready"; dueBy = inMinutes(1) }
        val tasks = openTasks()

        // With nothing selected, both archive-all and archive-selected refuse with the same toast.
        tasks.menu(R.id.menu_task_archive_all)
        assertEquals("Please select the tasks", latestToast())
        // Clearing the toasts makes sure the next check sees a new toast and not the one just
        // shown.
        ShadowToast.reset()
        tasks.menu(tasks.archiveSelectedId)
        assertEquals("Please select the tasks", latestToast())
        // Tapping a row selects it. Open is still "Pending", so archiving the selection is refused
        // with an alert.
        tasks.row("Open $stamp").performClick()
        tasks.menu(tasks.archiveSelectedId)
        alert().run {
            assertEquals("Before archiving please make selected tasks status as ready.", message())
            click(android.R.id.button1)
        }
        // Tapping Open again takes it out of the selection, so only the ready task Picked is
        // archived.
        tasks.row("Open $stamp").performClick()
        tasks.row("Picked $stamp").performClick()
        tasks.menu(tasks.archiveSelectedId)
        alert().click(android.R.id.button1)
        // Newest due first: Completed (due in 1 minute) comes before Open (due now).
        awaitUntil("the picked task to be archived") { tasks.rows() == listOf("Completed $stamp", "Open $stamp") }

        // This archives the ready tasks left in the list, which leaves only Completed to go.
        tasks.menu(R.id.menu_in_archive_completed)
        alert().click(android.R.id.button1)
        awaitUntil("the completed task to be archived") { tasks.rows() == listOf("Open $stamp") }
        assertEquals(listOf(true, true, false), listOf(picked, completed, open).map { it.fetch<Task>().archived })
    }

    @Test
    fun summaryListsTheHotelsTasksArchivedOnesTooAndRefreshes() {
        logIn("admin")
        val hotel = ownHotel()
        // Archived tasks stay out of the task list but must still appear in the summary.
        task(hotel, "Archived $stamp") { status = "Ready"; archived = true }
        val tasks = openTasks()
        assertEquals(emptyList<String>(), tasks.rows())
        tasks.menu(R.id.menu_task_summary)
        val summary = next<SummaryActivity>()
        val list = summary.findViewById<RecyclerView>(R.id.task_RecyclerView)
        awaitUntil("the summary") { !summary.loadingDialog.isShowing }
        assertEquals(listOf("Archived $stamp"), texts(list, R.id.task_name))

        task(hotel, "Open $stamp")
        shadowOf(summary).clickMenuItem(R.id.menu_summary_refresh)
        awaitUntil("the refreshed summary") { !summary.loadingDialog.isShowing }
        // Compared as a set because the summary's order is not what this test checks.
        assertEquals(setOf("Archived $stamp", "Open $stamp"), texts(list, R.id.task_name).toSet())
    }

    @Test
    fun dashboardCardShowsTodaysTasksRefreshesAndOpensTheTaskScreen() {
        logIn("admin")
        val hotel = ownHotel()
        task(hotel, "Today $stamp")
        // Due two days ago on a weekly rule, so it is not today's task and must not appear on the
        // card.
        task(hotel, "Weekly $stamp") { dueBy = inMinutes(-2 * 24 * 60); rrule = "FREQ=WEEKLY"; rruleFreq = "WEEKLY" }
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val card = dashboard.get().findViewById<View>(R.id.task_parent)
        val list = card.findViewById<RecyclerView>(R.id.recyclerView)
        awaitUntil("the card's tasks") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Today $stamp"), texts(list, R.id.task_description))

        task(hotel, "Added $stamp")
        card.findViewById<View>(R.id.task_refresh).performClick()
        awaitUntil("the refreshed card") { list.adapter?.itemCount == 2 }
        // Both tasks are due at their creation time. Added was created later, so newest-due-first
        // puts it on top.
        assertEquals(listOf("Added $stamp", "Today $stamp"), texts(list, R.id.task_description))

        // Tapping the card itself, not its refresh button, must put the task screen into the main
        // container.
        card.performClick()
        awaitUntil("the task screen") { taskScreen() != null }
    }

    @Test
    fun aRecurringTaskDueTodayGetsANextOccurrenceOfItsOwnOnEveryLoad() {
        logIn("admin")
        val hotel = ownHotel()
        // Due now on a daily rule, so loading the screen alone must create its next occurrence.
        val daily = task(hotel, "Daily $stamp") { rrule = "FREQ=DAILY"; rruleFreq = "DAILY" }
        val tasks = openTasks()
        awaitUntil("the daily task's next occurrence") { daily.fetch<Task>().childRecurringId != null }
        // Saved after the first load, so only the refresh below can give it a next occurrence.
        val weekly = task(hotel, "Weekly $stamp") { rrule = "FREQ=WEEKLY"; rruleFreq = "WEEKLY" }
        tasks.menu(R.id.menu_task_refresh)
        awaitUntil("the weekly task's next occurrence") { weekly.fetch<Task>().childRecurringId != null }

        // Each next occurrence copies its parent's description and has no next occurrence of its
        // own yet.
        listOf(daily, weekly).forEach { parent ->
            val next = ParseQuery.getQuery(Task::class.java).get(parent.childRecurringId)
            assertEquals(parent.taskDescription, next.taskDescription)
            assertNull(next.childRecurringId)
        }
    }

    @Test
    fun aMonthlyTaskOnThe31stAndAYearlyOneOn29FebruaryRecurAtTheirPeriodsLastDay() {
        logIn("admin")
        val hotel = ownHotel()
        try {
            // This fixes Joda-Time's clock only. `Date()` and `System.currentTimeMillis` still
            // read the real time, which is why the yearly task below gets an explicit due date.
            DateTimeUtils.setCurrentMillisFixed(DateTime(2027, 1, 31, 9, 0).millis)
            openTasks().menu(R.id.menu_in_add)
            val add = next<AssignTaskActivity>()
            add.add_task_description.setText("Monthly $stamp")
            add.add_task_location.setText("Lobby")
            pick(add.add_task_department_name, "Housekeeping")
            pick(add.add_task_recurring_name, "MONTHLY")
            add.add_task_btn_save.performClick()
            awaitUntil("both occurrences to be saved") { add.isFinishing }
            val (first, next) = tasksNamed("Monthly $stamp").sortedBy { it.dueBy }
            assertEquals(next.objectId, first.childRecurringId)
            // January 31 plus one month lands on 28 February 2027, the last day of a month that
            // has no 31st.
            assertEquals(DateTime(2027, 2, 28, 10, 0).toDate(), next.dueBy)

            DateTimeUtils.setCurrentMillisFixed(DateTime(2028, 2, 29, 9, 0).millis)
            // 2028 is a leap year, so the task can be due on 29 February. Its next year, 2029, has
            // no such day.
            val yearly = task(hotel, "Yearly $stamp") { dueBy = DateTime(2028, 2, 29, 10, 0).toDate(); rrule = "FREQ=YEARLY"; rruleFreq = "YEARLY" }
            openTasks()
            awaitUntil("the yearly task's next occurrence") { yearly.fetch<Task>().childRecurringId != null }
            assertEquals(DateTime(2029, 2, 28, 10, 0).toDate(), ParseQuery.getQuery(Task::class.java).get(yearly.childRecurringId).dueBy)
        } finally {
            // Restores the system clock even when an assertion fails, so later tests see real
            // time.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    // -- the app's way in: sign-in is done by the test, then the dashboard and its task card

    /** A hotel of the test's own with a department, picked as the dashboard's hotel switch does. */
    private fun ownHotel(setUp: Hotel.() -> Unit = {}): Hotel {
        // `setUp` runs before anything is saved. The hotel is stored through the department's
        // pointer when `save` below runs, because Parse saves unsaved objects that a saved object
        // points to.
        val hotel = Hotel().apply { name = "Tasks $stamp"; setUp() }
        // The one department is the "Housekeeping" that the tests pick on the add screen.
        Departments().apply { hotelID = hotel; departments = arrayListOf(hashMapOf("text" to "Housekeeping")) }.save()
        // Sets the hotel that the screens will use, without opening the hotel switch.
        SelectedHotel.currentHotel = hotel
        return hotel
    }

    /**
     * Rooms start with the given status (by default needs cleaning) and the state "dirty", and are
     * saved at once.
     */
    private fun room(hotel: Hotel, name: String, status: RoomStatusEnum = RoomStatusEnum.NEEDS_CLEANING) = Room().apply {
        this.name = name
        roomID = name
        hotelID = hotel
        roomStatusState = "dirty"
        // A pointer to the status object, made from the enum's objectId without fetching its data.
        roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, status.objectId)
        archived = false
        save()
    }

    /**
     * The defaults are set first, so `setUp` can override any of them before the single save. A
     * user must be signed in, since a null current user fails the cast to `User`.
     */
    private fun task(hotel: Hotel, description: String, setUp: Task.() -> Unit = {}) = Task().apply {
        taskDescription = description
        hotelID = hotel
        location = "Lobby"
        department = "Housekeeping"
        status = "Pending"
        dueBy = Date()
        archived = false
        flagged = false
        assignedBy = ParseUser.getCurrentUser() as User
        setUp()
        save()
    }

    /**
     * The product is a Long because the test offsets overflow Int. 30 days is 43,200 minutes, and
     * × 60,000 that is 2,592,000,000 ms, which is above Int's maximum.
     */
    private fun inMinutes(minutes: Int) = Date(System.currentTimeMillis() + minutes * 60_000L)

    private fun user(username: String) = ParseUser.getQuery().whereEqualTo("username", username).first as User

    private fun tasksOf(hotel: Hotel) = ParseQuery.getQuery(Task::class.java).whereEqualTo("hotelID", hotel).find()

    private fun tasksNamed(description: String) =
            ParseQuery.getQuery(Task::class.java).whereEqualTo("taskDescription", description).find()

    /**
     * `as?` gives null while the container holds another fragment or none, which is what the polls
     * wait on.
     */
    private fun taskScreen() = dashboard.get().supportFragmentManager.findFragmentById(R.id.mainContainer) as? TaskFragment

    /** Opens the dashboard and taps its task card, and waits for the tasks and the hotel's details. */
    private fun openTasks(): TaskFragment {
        // A new dashboard controller for every call, which replaces the one the other helpers
        // read.
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        dashboard.get().findViewById<View>(R.id.task_parent).performClick()
        awaitUntil("the task screen") { taskScreen() != null }
        // Returns only after the first load has finished, so the callers' row lookups see the
        // loaded list.
        return taskScreen()!!.apply { awaitLoaded() }
    }

    /**
     * Loaded means the loading dialog is gone and the fragment has its hotel's details.
     */
    private fun TaskFragment.awaitLoaded() = awaitUntil("the tasks") { !loadingDialog.isShowing && currentHotel != null }

    private fun TaskFragment.menu(id: Int) {
        // The menu is clicked on the dashboard activity, because that is where the fragment's menu
        // items live.
        shadowOf(dashboard.get()).clickMenuItem(id)
        // Idling runs the click's posted work before the wait for the reload it starts.
        idle()
        awaitLoaded()
    }

    /** The started activity, with the dashboard stopped behind it as on a device. */
    private inline fun <reified A : Activity> next(): A {
        // Reads the intent the dashboard started and checks that it names the expected activity.
        val intent = shadowOf(dashboard.get()).nextStartedActivity
        assertEquals(A::class.java.name, intent.component!!.className)
        // The dashboard is stopped before the new screen is created, so `backToDashboard`'s
        // restart and resume follow a valid lifecycle.
        dashboard.pause().stop()
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { idle() }
    }

    /** Back from the started activity once it finished: the task screen reloads. */
    private fun backToDashboard() {
        // Restart and resume make the task screen reload, as returning from the started activity
        // does on a device.
        dashboard.restart().resume()
        taskScreen()!!.awaitLoaded()
    }

    /** Picks [text] from a dropdown field as a tap on its suggestion does. */
    private fun pick(field: AutoCompleteTextView, text: String) {
        // Typing the text starts the adapter's filtering, and the suggestion may arrive later,
        // hence the wait.
        field.setText(text)
        awaitUntil("$text to be offered") { field.adapter?.run { (0 until count).any { getItem(it).toString() == text } } == true }
        // Uses the first entry whose text matches exactly.
        val position = (0 until field.adapter.count).first { field.adapter.getItem(it).toString() == text }
        // The dropdown is never shown, so the click listener is called directly with a throwaway
        // ListView that holds the same adapter, as a tap on that row would call it.
        field.onItemClickListener.onItemClick(ListView(field.context).apply { adapter = field.adapter }, null, position, 0)
    }

    /**
     * Row titles in the adapter's order.
     */
    private fun TaskFragment.rows() = texts(view!!.findViewById(R.id.task_RecyclerView), R.id.task_name)

    private fun TaskFragment.row(description: String): View {
        val list = view!!.findViewById<RecyclerView>(R.id.task_RecyclerView)
        layOut(list)
        // If no task has the description, the index is -1 and the view-holder lookup fails.
        val position = taskAdapter.listOfTask.indexOfFirst { it.task.taskDescription == description }
        // Holders exist only after `layOut`, so a row must fit in the laid-out area.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The titles of the row's more menu. */
    private fun TaskFragment.actions(description: String): List<String> {
        row(description).findViewById<View>(R.id.task_more).performClick()
        // Reads the popup that the more button just opened.
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        return (0 until menu.size()).map { menu.getItem(it).title.toString() }
    }

    /** Taps the row's more button and then [action] in its menu, and lets the app settle unless told not to. */
    private fun TaskFragment.act(description: String, action: TaskAction, settle: Boolean = true) {
        row(description).findViewById<View>(R.id.task_more).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Matches the menu title against the action's value. It throws if the popup does not offer
        // that action.
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == action.value }
        // Calls the popup's listener directly, as a tap on the item would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        // Callers that must see the state before the app's posted work runs pass `settle = false`.
        if (settle) idle()
    }

    /**
     * Lays the list out first so that each position has a bound holder. A list with more rows than
     * fit in the laid-out size would have no holder for some positions.
     */
    private fun texts(list: RecyclerView, id: Int): List<String> {
        layOut(list)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString()
        }
    }

    private fun layOut(list: RecyclerView) {
        // An exact size forces a full measure and layout, so the rows are bound without the list
        // being attached to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    /** The dialog shown last, other than a loading one. */
    private fun alert(): Dialog = ShadowDialog.getShownDialogs().last { it !is ProgressDialog && it.isShowing }

    private fun Dialog.message() = findViewById<TextView>(android.R.id.message).text.toString()

    private fun Dialog.click(button: Int) {
        // Clicks one of the dialog's buttons, and idling then runs the work that the click posted.
        findViewById<View>(button).performClick()
        idle()
    }

    /**
     * Runs everything queued on the main looper, which is where the app's UI work is posted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
