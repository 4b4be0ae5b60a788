/*
 * Drives the rooms screens end to end under Robolectric against the Parse backend: each test logs
 * in as a seeded user, opens the dashboard, and taps through the rooms card, buildings, floors,
 * status icons, popups and detail screens, then checks both the views and the stored rows. Screens
 * load in the background, so taps are followed by idling the paused main looper or polling with
 * awaitUntil until a view or row reaches the expected state. Every row a test saves goes into
 * created, and the @After hook deletes those rows so the seeded data stays as it was.
 */
package com.galvotec.app

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.galvotec.app.activites.AssignTaskActivity
import com.galvotec.app.activites.CommentsActivity
import com.galvotec.app.activites.DashboardActivity
import com.galvotec.app.activites.PreventiveMaintenanceActivity
import com.galvotec.app.activites.RoomDetailsActivity
import com.galvotec.app.activites.RoomRecentActivity
import com.galvotec.app.dialogs.CommentAddDialog
import com.galvotec.app.fragments.RoomsFragment
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.android.synthetic.main.activity_comments.*
import kotlinx.android.synthetic.main.activity_preventive_maintenance.*
import kotlinx.android.synthetic.main.activity_room_recent.*
import kotlinx.android.synthetic.main.dialog_add_comment.view.*
import kotlinx.android.synthetic.main.fragment_dashboard_rooms.view.*
import kotlinx.android.synthetic.main.fragment_room_details.*
import kotlinx.android.synthetic.main.fragment_rooms_fragment.*
import kotlinx.android.synthetic.main.item_list_preventive.view.*
import kotlinx.android.synthetic.main.item_room_list.view.*
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import java.util.Date

/** The room jobs as a user runs them; status icons are told apart by their colour (seed.sh), hence native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoomJobsTest : BackendTest() {
    /**
     * Rows saved by the test in question; JUnit builds a new instance per test, so the list starts
     * empty each time and holds only that test's rows.
     */
    private val created = mutableListOf<ParseObject>()

    /**
     * Runs after every test, passed or failed, so rows saved before a failing assertion are
     * deleted too.
     */
    @After
    fun removeCreated() = ParseObject.deleteAll(created)

    @Test
    fun staffBrowsesAFloorOfABuildingAndCannotChangeAStatus() {
        // A staff user gets no assign toggle, neither before nor after picking a building, so room
        // statuses can't be changed in bulk.
        logIn("staff")
        val (dashboard, rooms) = openRooms()
        assertEquals(View.GONE, rooms.assignToggle.visibility)
        rooms.building_rv.row("Main building").performClick()
        awaitLoaded(rooms)
        assertEquals(View.GONE, rooms.assignToggle.visibility)
        rooms.floor_rv.row("2").performClick()
        awaitLoaded(rooms)
        // After floor 2 is picked, no first-floor room may remain in the adapter's list.
        assertTrue(rooms.roomAdapter.listOfRooms.none { it.room.name == "101" })
        assertEquals("Standard", rooms.row("201").item_room_name.text)
        // The expected icon colour is found by the status id stored for room 201 on the backend;
        // the icon image loads asynchronously, hence the poll.
        val status = ParseQuery.getQuery(Room::class.java).get("seedRoom201").roomStatus.objectId
        awaitUntil("201's status icon") { rooms.row("201").item_room_status.colour() == COLOURS[status] }

        rooms.row("201").item_room_status.performClick()
        // popupLists looks through every window the activity's window manager holds, so an empty
        // result means the tap opened no status menu at all.
        assertTrue(popupLists(dashboard).isEmpty())
    }

    @Test
    fun withAPmsTokenTheFloorIsSyncedFirstAndTheUsersTaskMarksItsRoomUntilArchived() {
        val admin = logIn(PMS_ADMIN)
        // newRoom leaves roomStatusState null here, so finding "clean" after the screen opens
        // shows that the floor was synced with the PMS before it loaded.
        val room = newRoom(PMS_HOTEL, PMS_BUILDING, 1, RoomStatusEnum.READY)
        val task = newTask(room, admin, Date())
        val (dashboard, rooms) = openRooms()
        assertEquals("clean", room.fetch<Room>().roomStatusState)
        awaitUntil("the assigned mark") { rooms.row(room.name).item_room_assigned.visibility == View.VISIBLE }
        // A row of the same floor with no task of this user shows the mark hidden as INVISIBLE,
        // not GONE.
        assertEquals(View.INVISIBLE, rooms.row("P101").item_room_assigned.visibility)

        // Archiving the task on the backend only clears the mark once the refresh menu item
        // reloads the floor.
        task.archived = true
        task.save()
        shadowOf(dashboard).clickMenuItem(R.id.menu_rooms_refresh)
        awaitUntil("the mark to go") { rooms.row(room.name).item_room_assigned.visibility == View.INVISIBLE }
    }

    @Test
    fun frontOfficeChangesAStatusFromItsIconAndPickingTheCurrentOneDoesNothing() {
        logIn("frontoffice")
        val room = newRoom(SEED_HOTEL, SEED_BUILDING, 9, RoomStatusEnum.READY)
        val (dashboard, rooms) = openRooms()
        // The room is on floor 9 of the seed building, so a floor change event for that floor is
        // posted straight to the fragment, with the building taken from AppData's list.
        rooms.postFloorChangeEvent(AppData.building.first { it.building.objectId == SEED_BUILDING }.building, 9)
        awaitLoaded(rooms)
        // The recorder sees only events posted from here on, so it tells whether picking Ready,
        // the room's current status, posted any change request.
        val recorder = Recorder().also { bus.register(it) }
        rooms.row(room.name).item_room_status.performClick()
        pick(dashboard, "Ready")
        // Idling lets anything the pick posted run before the recorder is checked, so a request
        // posted late would still be caught.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(recorder.events.none { it is RoomStatusChangeEventRequest })

        rooms.row(room.name).item_room_status.performClick()
        pick(dashboard, "Stay over")
        // Stay over differs from Ready, so this pick must reach the backend; the icon colour and
        // the stored status id are both checked.
        awaitUntil("the new status icon") { rooms.row(room.name).item_room_status.colour() == COLOURS[STAY_OVER] }
        assertEquals(STAY_OVER, room.fetch<Room>().roomStatus.objectId)
    }

    @Test
    fun withAPmsTokenNeedsCleaningAndCheckoutGoThroughThePms() {
        logIn(PMS_ADMIN)
        // A reservation id from the nanosecond clock, so that runs don't share one.
        val reservation = "RES-${System.nanoTime()}"
        val room = newRoom(PMS_HOTEL, PMS_BUILDING, 1, RoomStatusEnum.READY, "clean", reservation)
        val (dashboard, rooms) = openRooms()
        rooms.row(room.name).item_room_status.performClick()
        // With a PMS token, Needs cleaning also sets the room's PMS state to dirty.
        pick(dashboard, "Needs cleaning")
        awaitUntil("needs cleaning") { rooms.row(room.name).item_room_status.colour() == COLOURS[NEEDS_CLEANING] }
        assertEquals("dirty", room.fetch<Room>().roomStatusState)

        rooms.row(room.name).item_room_status.performClick()
        // Checkout must both set the status and clear the room's reservation id.
        pick(dashboard, "Checkout")
        awaitUntil("checkout") { rooms.row(room.name).item_room_status.colour() == COLOURS[CHECKOUT] }
        room.fetch<Room>().let {
            assertEquals(CHECKOUT, it.roomStatus.objectId)
            assertNull(it.reservationID)
        }
    }

    @Test
    fun anExpiredPmsTokenIsRefreshedBeforeTheFloorLoadsAndBeforeAStatusChange() {
        logIn(PMS_ADMIN)
        val room = newRoom(PMS_HOTEL, PMS_BUILDING, 1, RoomStatusEnum.READY, "clean")
        val hotel = ParseQuery.getQuery(Hotel::class.java).get(PMS_HOTEL)
        val expired = hotel.cloudbeds_access_token
        // Date(0) puts the expiry in the past, so opening the screen has to refresh the token
        // first; the token read before that must differ from the one fetched after.
        hotel.put("cloudbeds_token_expires", Date(0))
        hotel.save()
        val (dashboard, rooms) = openRooms()
        assertNotEquals(expired, hotel.fetch<Hotel>().cloudbeds_access_token)

        // the token the screen loaded with expires too
        hotel.put("cloudbeds_token_expires", Date(0))
        // After a second expiry, the status change itself must refresh the token again before the
        // PMS stores dirty.
        hotel.save()
        rooms.row(room.name).item_room_status.performClick()
        pick(dashboard, "Needs cleaning")
        awaitUntil("needs cleaning") { rooms.row(room.name).item_room_status.colour() == COLOURS[NEEDS_CLEANING] }
        assertEquals("dirty", room.fetch<Room>().roomStatusState)
    }

    @Test
    fun aStatusChangeReachesItsRoomWhenTheListIsScrolledMeanwhile() {
        logIn(PMS_ADMIN)
        // Its name starts with A, while newRoom names start with R, so it sorts ahead of the 40
        // rooms made next.
        val room = newRoom(PMS_HOTEL, PMS_BUILDING, 1, RoomStatusEnum.READY, "clean").apply { name = "A$name"; save() }
        // Forty more rooms on the same floor make the list long enough that scrolling by 1920
        // pixels, the height laidOut uses, takes the picked row off screen.
        val others = List(40) { newRoom(PMS_HOTEL, PMS_BUILDING, 1, RoomStatusEnum.READY, "clean").objectId }
        val (dashboard, rooms) = openRooms()
        rooms.row(room.name).item_room_status.performClick()
        pick(dashboard, "Needs cleaning")
        rooms.room_rv.scrollBy(0, 1920) // the row leaves the screen while the PMS is asked
        awaitUntil("the PMS change") { room.fetch<Room>().roomStatusState == "dirty" }
        // The change must land on the picked room only: none of the 40 others may turn dirty.
        assertEquals(0, ParseQuery.getQuery(Room::class.java).whereContainedIn("objectId", others).whereEqualTo("roomStatusState", "dirty").count())
    }

    @Test
    fun aHotelWithoutBuildingsOrWithoutAPmsRefreshTokenEndsTheLoading() {
        logIn("admin")
        val (dashboard, rooms) = openRooms()
        // A fresh hotel with no buildings: the refresh must end with the empty text shown, the
        // loading dialog gone and no floor rows.
        SelectedHotel.currentHotel = Hotel().apply { name = "No buildings ${System.nanoTime()}"; save() }.also { created += it }
        shadowOf(dashboard).clickMenuItem(R.id.menu_rooms_refresh)
        awaitUntil("the empty text") { rooms.rooms_empty_tv.isShown && !rooms.loadingDialog.isShowing }
        assertEquals(0, rooms.floor_rv.laidOut().childCount)

        // The second hotel has an expired access token and no refresh token but has one building;
        // its floor must still load and the loading dialog must close.
        val hotel = Hotel().apply { name = "Stale PMS ${System.nanoTime()}"; cloudbeds_access_token = "stale"; put("cloudbeds_token_expires", Date(0)); save() }.also { created += it }
        created += Building().apply { name = "Stale building"; totalFloors = 1; hotelID = hotel; archived = false; save() }
        SelectedHotel.currentHotel = hotel
        shadowOf(dashboard).clickMenuItem(R.id.menu_rooms_refresh)
        awaitUntil("the floor") { AppData.floors.singleOrNull()?.building?.name == "Stale building" }
        awaitLoaded(rooms)
    }

    @Test
    fun assignModeTakesTheRoomsPickedOnSeveralFloorsButNotOneUnpickedAgain() {
        logIn("admin")
        val (dashboard, rooms) = openRooms()
        rooms.building_rv.row("Main building").performClick()
        awaitLoaded(rooms)
        // Assign mode with nothing picked shows a toast and starts nothing.
        rooms.assignToggle.performClick()
        rooms.assign_task.performClick()
        assertEquals(dashboard.getString(R.string.room_fragment_select_room_toast_message), latestToast())

        // Picks are kept across floors: 101 is picked on floor 1 and 201 on floor 2, and on the
        // way back to floor 1 room 101 shows as still picked.
        rooms.row("101").performClick()
        rooms.floor_rv.row("2").performClick()
        awaitLoaded(rooms)
        rooms.row("201").performClick()
        rooms.floor_rv.row("1").performClick()
        awaitLoaded(rooms)
        rooms.row("101").performClick() // shown as picked; the tap un-picks it
        rooms.assign_task.performClick()
        assertEquals(AssignTaskActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
        // The picked rooms reach AssignTaskActivity as a sticky bus event; only 201 is left,
        // because 101 was un-picked.
        assertEquals(listOf("201"), bus.getStickyEvent(AssignTaskEventRequest::class.java).allRooms.map { it.name })
    }

    @Test
    fun aRoomOpensItsDetailsAgainAfterAssignModeWasLeftByBack() {
        logIn("admin")
        val (dashboard, rooms) = openRooms()
        rooms.assignToggle.performClick()
        // Back leaves assign mode; after the screen is reopened on the same dashboard, a row tap
        // must open the details instead of picking the room.
        dashboard.onBackPressed()
        val again = openRooms(dashboard).second
        again.row(again.roomAdapter.listOfRooms.first().room.name).performClick()
        assertEquals(RoomDetailsActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun roomDetailsShowTheRoomItsFacilitiesAndLastFiveTasksAndTheHistoryShowsAll() {
        val admin = logIn("admin")
        val room = newRoom(SEED_HOTEL, SEED_BUILDING, 9, RoomStatusEnum.READY)
        // Six tasks due 30 to 35 days ago: the details screen lists five, the history lists all
        // six.
        repeat(6) { newTask(room, admin, DateTime.now().minusDays(30 + it).toDate()) }
        val details = openDetails(room)
        assertEquals(listOf("Main building", "9", room.name, "Standard"), listOf(details.room_details_building_name,
                details.room_details_floor_no, details.room_details_room_name, details.room_details_room_type_title).map { it.text })
        // The facilities come from the seeded room type that newRoom links every room to.
        assertEquals(listOf("Wi-Fi", "TV", "Air conditioning"), details.room_facilities_rv.laidOut().texts())
        awaitUntil("the last five tasks") { details.room_details_recent_activities.adapter?.itemCount == 5 }

        details.room_details_cleaning_history.performClick()
        val history = startedFrom<RoomRecentActivity>(details)
        awaitUntil("the whole history") { history.recent_rv.adapter?.itemCount == 6 }
    }

    @Test
    fun commentsListTheRoomsCommentsRefuseABlankOneAndShowASavedOne() {
        val admin = logIn("admin")
        val room = newRoom(SEED_HOTEL, SEED_BUILDING, 9, RoomStatusEnum.READY)
        // A comment saved beforehand must be listed as soon as the comments screen opens.
        created += RoomComments().apply { hotelID = room.hotelID; roomID = room; userID = admin; comment = "Window sticks"; save() }
        val details = openDetails(room)
        shadowOf(details).clickMenuItem(R.id.menu_in_comments)
        val comments = startedFrom<CommentsActivity>(details)
        awaitUntil("the room's comment") { "Window sticks" in comments.comments_rv.laidOut().texts() }

        shadowOf(comments).clickMenuItem(R.id.menu_comments_add)
        // The dialog fragment is only added once the main looper runs the transaction.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = comments.supportFragmentManager.findFragmentByTag("CommentAddDialog") as CommentAddDialog
        // Whitespace counts as blank: the toast appears and the dialog stays open.
        dialog.view!!.comments_body.setText("  ")
        dialog.view!!.comments_add.performClick()
        assertEquals(comments.getString(R.string.comment_add_dialog_empty_toast_message), latestToast())
        assertTrue(dialog.dialog!!.isShowing)
        dialog.view!!.comments_body.setText("Tap drips")
        dialog.view!!.comments_add.performClick()
        awaitUntil("the saved comment") { "Tap drips" in comments.comments_rv.laidOut().texts() }
        // The comments are read back from the backend, so the saved one joins created for cleanup
        // and the set check covers what was stored, not just what is listed.
        val saved = ParseQuery.getQuery(RoomComments::class.java).whereEqualTo("roomID", room).find()
        created += saved
        assertEquals(setOf("Window sticks", "Tap drips"), saved.map { it.comment }.toSet())
    }

    @Test
    fun preventiveMaintenanceListsTheChecklistAndSavesTheActionTaken() {
        logIn("admin")
        val room = newRoom(SEED_HOTEL, SEED_BUILDING, 9, RoomStatusEnum.READY)
        val details = openDetails(room)
        shadowOf(details).clickMenuItem(R.id.menu_in_pm)
        val screen = startedFrom<PreventiveMaintenanceActivity>(details)
        awaitUntil("the checklist") { screen.preventive_maintenance_list.laidOut().texts().containsAll(listOf("Bathroom", "Shower head")) }
        // Both queries are built once and run again on each count or find, so the polls below see
        // new rows.
        val rows = ParseQuery.getQuery(RoomChecklist::class.java).whereEqualTo("room", room)
        val damages = ParseQuery.getQuery(Damage::class.java).whereEqualTo("location", room.name)

        // Ticking Shower head opens an action popup; PAINT files a damage row, matched to the room
        // by its name in location.
        screen.preventive_maintenance_list.row("Shower head").checkboxParent.performClick()
        choose("PAINT")
        assertEquals(screen.getString(R.string.preventive_maintenance_activity_added_to_maintenance_toast_message), latestToast())
        awaitUntil("the maintenance item") { damages.count() == 1 }
        // Ticking again and choosing OK must leave the box checked and mark the checklist row
        // completed with that action.
        screen.preventive_maintenance_list.row("Shower head").checkboxParent.performClick()
        choose("OK")
        assertTrue(screen.preventive_maintenance_list.row("Shower head").checkbox.isChecked)
        awaitUntil("the saved action") { rows.find().single().let { it.completed && it.actionTaken == "OK" } }
        // Rows made by the screen, not by the test, are added to created only now, once they
        // exist.
        created += rows.find() + damages.find()
    }

    @Test
    fun dashboardRoomsCardCountsRoomsByStatusRefreshesAndOpensTheRoomsScreen() {
        logIn(PMS_ADMIN)
        val dashboard = start<DashboardActivity>()
        val card = dashboard.supportFragmentManager.findFragmentById(R.id.mainContainer)!!
                .childFragmentManager.findFragmentById(R.id.dashboard_rooms)!!.view!!
        awaitUntil("the rooms card") { card.progress.visibility == View.GONE && card.total_rooms.text.isNotEmpty() }
        // Reads the numbers off the card, e.g. "Total Rooms 12" gives 12; the Ready count is the
        // last text in the Ready row.
        val total = card.total_rooms.text.removePrefix("Total Rooms ").toString().toInt()
        val ready = card.recyclerView.row("Ready").texts().last().toInt()
        // One more ready room must raise both the total and the Ready count by one once the
        // refresh button is tapped.
        newRoom(PMS_HOTEL, PMS_BUILDING, 1, RoomStatusEnum.READY)

        card.rooms_refresh.performClick()
        awaitUntil("the new total") { card.total_rooms.text == "Total Rooms ${total + 1}" }
        assertEquals((ready + 1).toString(), card.recyclerView.row("Ready").texts().last())
        // Tapping the card swaps the main container to the rooms screen.
        card.rooms_parent.performClick()
        awaitUntil("the rooms screen") { dashboard.supportFragmentManager.findFragmentById(R.id.mainContainer) is RoomsFragment }
    }

    /** Opens the rooms screen from the dashboard's rooms card and waits for the first floor. */
    private fun openRooms(dashboard: DashboardActivity = start()): Pair<DashboardActivity, RoomsFragment> {
        // Idling lets the dashboard add its fragments so that the rooms card can be found.
        shadowOf(Looper.getMainLooper()).idle()
        dashboard.supportFragmentManager.findFragmentById(R.id.mainContainer)!!
                .childFragmentManager.findFragmentById(R.id.dashboard_rooms)!!.view!!.rooms_parent.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rooms = dashboard.supportFragmentManager.findFragmentById(R.id.mainContainer) as RoomsFragment
        // AppData.floors is awaited before the dialog, because right after the tap the loading
        // dialog may not be showing yet, and awaitLoaded would then pass at once.
        awaitUntil("the first floor") { AppData.floors.isNotEmpty() }
        awaitLoaded(rooms)
        return dashboard to rooms
    }

    /**
     * Passes as soon as the loading dialog isn't showing, so it only waits for a load that has
     * already put the dialog up.
     */
    private fun awaitLoaded(rooms: RoomsFragment) = awaitUntil("the rooms") { !rooms.loadingDialog.isShowing }

    /**
     * Finds a room's row by its position in the adapter's list after a layout pass; a missing name
     * gives -1, and a row off screen gives no holder, and in both cases the !! throws.
     */
    private fun RoomsFragment.row(name: String): View =
            room_rv.laidOut().findViewHolderForAdapterPosition(roomAdapter.listOfRooms.indexOfFirst { it.room.name == name })!!.itemView

    /**
     * Returns the first laid-out child with the given text anywhere below it; if none matches,
     * first throws NoSuchElementException.
     */
    private fun ViewGroup.row(text: String): View = laidOut().let { list -> (0 until list.childCount).map { list.getChildAt(it) }.first { text in it.texts() } }

    /**
     * Measures and lays out at a fixed 1080 by 1920 so that lists create their rows without a real
     * window; it returns the view for chaining.
     */
    private fun <V : View> V.laidOut(): V = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order; other leaves
     * add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** The centre colour of the image Picasso put in (it hands loads over after 200 ms, so the paused clock moves on). */
    private fun ImageView.colour(): Int? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        // Masking with 0xffffff drops the alpha byte so values compare with COLOURS; a drawable
        // that isn't a bitmap gives null, which matches no entry.
        return (drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) and 0xffffff }
    }

    /** The lists of the popup menus shown over [activity]. */
    private fun popupLists(activity: Activity): List<ListView> =
            Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.flatMap { it.all() }.filterIsInstance<ListView>()

    /**
     * The view followed by all of its descendants, each parent before its children.
     */
    private fun View.all(): List<View> = listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /** Picks [title] in the support popup menu shown over [activity]. */
    private fun pick(activity: Activity, title: String) {
        // The last list found is taken as the newest popup.
        val list = popupLists(activity).last()
        // Items are matched by menu title; the click goes through the list's own item-click
        // handling, with no row view passed.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
        list.performItemClick(null, position, list.adapter.getItemId(position))
    }

    /** Chooses [title] in the latest framework popup menu. */
    private fun choose(title: String) {
        // Uses the framework popup Robolectric recorded last, not the support popup that pick
        // handles.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        // Calls the popup's listener with the matching item, as a tap would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    private fun newRoom(hotel: String, building: String, floor: Int, status: RoomStatusEnum, state: String? = null, reservation: String? = null) =
            Room().apply {
                // The name comes from the nanosecond clock modulo 10^9, e.g. 1234567890123 gives
                // R567890123, so rooms made one after another get different names.
                name = "R${System.nanoTime() % 1_000_000_000}"
                roomID = name
                floorNumber = floor
                // createWithoutData points at existing rows by id without fetching them.
                this.building = ParseObject.createWithoutData(Building::class.java, building)
                hotelID = ParseObject.createWithoutData(Hotel::class.java, hotel)
                roomType = ParseObject.createWithoutData(RoomType::class.java, "seedRoomType")
                roomStatus = ParseObject.createWithoutData(RoomStatus::class.java, status.objectId)
                roomStatusState = state
                reservationID = reservation
                archived = false
                save()
                // Registered for deletion only after the save succeeds.
                created += this
            }

    private fun newTask(room: Room, assignee: User, dueBy: Date) = Task().apply {
        hotelID = room.hotelID
        locationID = room
        location = room.name
        assignedTo = assignee
        this.dueBy = dueBy
        // Pending and not archived, so the task counts as open for the rooms list and the details.
        status = "Pending"
        archived = false
        flagged = false
        save()
        created += this
    }

    /** Opens [room]'s details as a tap on its row does, with the room as the rooms screen lists it. */
    private fun openDetails(room: Room): RoomDetailsActivity {
        // The query includes the pointers the details screen reads; the event is sticky so that
        // the activity can still get it after it starts.
        bus.postSticky(OnRoomSelectedEvent(ParseQuery.getQuery(Room::class.java)
                .include("roomType").include("roomStatus").include("building").get(room.objectId)))
        return start()
    }

    /** Starts [A] after checking that [starter] started it. */
    private inline fun <reified A : Activity> startedFrom(starter: Activity): A {
        // nextStartedActivity also takes the intent off the queue, so a later check sees the next
        // one.
        assertEquals(A::class.java.name, shadowOf(starter).nextStartedActivity.component!!.className)
        return start()
    }

    companion object {
        const val SEED_HOTEL = "seedHotel"
        const val SEED_BUILDING = "seedBuilding"
        const val PMS_ADMIN = "roomsPmsAdmin"
        const val PMS_HOTEL = "roomsPmsHotel"
        const val PMS_BUILDING = "roomsPmsBuilding"
        /**
         * Status ids of the statuses the tests pick, taken from RoomStatusEnum so they can be
         * looked up in COLOURS.
         */
        val CHECKOUT = RoomStatusEnum.CHECKOUT.objectId
        val STAY_OVER = RoomStatusEnum.STAY_OVER.objectId
        val NEEDS_CLEANING = RoomStatusEnum.NEEDS_CLEANING.objectId
        /** The icon colours of seed.sh's room statuses. */
        val COLOURS = mapOf(CHECKOUT to 0xd32f2f, STAY_OVER to 0x1976d2, NEEDS_CLEANING to 0xf57c00, "6llm0Cg8wA" to 0x7b1fa2,
                "lA4yNgAPsB" to 0x424242, "HZ4TeAv89Y" to 0x388e3c, "8tNNHd9mV4" to 0xc2185b, "DMV5QjWfRG" to 0xfbc02d,
                "2clzSu9Q9e" to 0x00897b)
    }
}
