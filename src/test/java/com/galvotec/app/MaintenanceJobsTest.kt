/*
 * Drives the maintenance screens end to end against a live backend: the open-items list on the
 * dashboard, adding and editing items, recurring occurrences, the row popup's actions, the
 * completed list and the photo viewer. Every test calls signIn first, because it creates the hotel
 * that damage and savedItems read. damage stores items straight to the backend. openMaintenance,
 * rows and choose then work the UI as a person would, and next and answerPicker stand in for the
 * activities and pickers a screen starts. Clock-bending tests fix Joda's clock and always restore
 * it in finally.
 */
package com.galvotec.app

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.galvotec.app.activites.AddMaintenanceActivity
import com.galvotec.app.activites.CompletedMaintenanceActivity
import com.galvotec.app.activites.DashboardActivity
import com.galvotec.app.activites.ViewImageActivity
import com.galvotec.app.fragments.MaintenanceFragment
import com.galvotec.app.fragments.TaskFragment
import com.parse.ParseFile
import com.parse.ParseQuery
import gtd.utils.timeSheetFilterDate
import kotlinx.android.synthetic.main.activity_add_maintenance.*
import kotlinx.android.synthetic.main.activity_view_image.*
import kotlinx.android.synthetic.main.fragment_maintenance.*
import kotlinx.android.synthetic.main.item_maintenance_list.view.*
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow
import java.io.File
import java.time.Duration
import java.util.Base64
import java.util.Date

/** Each test works in a hotel of its own (as after switching hotel on the dashboard), so the lists hold only its items. */
class MaintenanceJobsTest : BackendTest() {
    /**
     * Set only by signIn; reading it before then throws, so signIn must come first in every test.
     */
    private lateinit var hotel: Hotel
    /**
     * Image bytes served both as the picker's answer and as the uploaded attachment in the viewer
     * test.
     */
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGP438AARww4OQBqQBH1OV4fMAAAAABJRU5ErkJggg==")
    /**
     * A getter, so it is worked out afresh on each read; it uses java.util.Date, which a fixed
     * Joda clock does not move.
     */
    private val today get() = Date().timeSheetFilterDate()

    private fun signIn(username: String) {
        logIn(username)
        // The nanoTime suffix gives each test's hotel a distinct name, so items from other tests
        // never share its lists.
        hotel = Hotel().apply { name = "Maintenance ${System.nanoTime()}"; archived = false }
        hotel.save()
        SelectedHotel.currentHotel = hotel
        // Granting these up front lets the camera and gallery buttons start their pickers without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Defaults make an open, medium-priority item ending now; more runs after them and before
     * save, so its overrides are stored, as in damage("Rug") { location = null }.
     */
    private fun damage(description: String, location: String = "101", more: Damage.() -> Unit = {}) = Damage().apply {
        damageDescription = description
        this.location = location
        priority = "medium"
        status = "pending"
        archived = false
        hotelID = hotel
        endDate = Date()
        more()
        save()
    }

    private fun Damage.repeating(freq: String) {
        // Both fields are set together, so "DAILY" gives rrule "FREQ=DAILY" and rruleFreq "DAILY".
        rrule = "FREQ=$freq"
        rruleFreq = freq
    }

    /**
     * Everything stored for this test's hotel, including archived items and any occurrences the
     * app created.
     */
    private fun savedItems() = ParseQuery.getQuery(Damage::class.java).whereEqualTo("hotelID", hotel).find()

    /** The dashboard showing the maintenance screen, as the task screen's menu opens it. */
    private fun openMaintenance(): Pair<DashboardActivity, MaintenanceFragment> {
        val dashboard = start<DashboardActivity>()
        bus.post(ShowFragmentEvent(MaintenanceFragment.newInstance()))
        return dashboard to loaded(dashboard)
    }

    private fun loaded(dashboard: DashboardActivity): MaintenanceFragment {
        // The wait ends only once the fragment in mainContainer has its adapter and the loading
        // dialog is closed.
        awaitUntil("the maintenance list") {
            val fragment = dashboard.supportFragmentManager.findFragmentById(R.id.mainContainer) as? MaintenanceFragment
            fragment?.maintenance_RecyclerView?.adapter != null && !fragment.loadingDialog.isShowing
        }
        // Looked up again because the wait's condition keeps no reference to the fragment.
        return dashboard.supportFragmentManager.findFragmentById(R.id.mainContainer) as MaintenanceFragment
    }

    private fun rows(list: RecyclerView): List<View> {
        // Without a measure and layout no view holders are bound; the 1080 by 1920 box fits every
        // row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // A position laid out off this box has no holder, and the !! then fails, so lists must
        // stay short.
        return (0 until list.adapter.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun names(list: RecyclerView) = rows(list).map { it.item_maintenance_name.text.toString() }

    /**
     * single fails when no row or more than one row carries the name.
     */
    private fun row(list: RecyclerView, name: String) = rows(list).single { it.item_maintenance_name.text.toString() == name }

    /** The colour the priority dot is drawn with. */
    private fun dotColour(row: View) = (GradientDrawable::class.java.getDeclaredField("mFillPaint")
            .apply { isAccessible = true }.get(row.item_maintenance_priority_color.background) as Paint).color

    /** Opens the row's "more" popup and picks [title] in it. */
    private fun choose(row: View, title: String) {
        row.item_maintenance_item_more.performClick()
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // The popup's content is either the ListView itself or a wrapper whose first child is it.
        val menu = content as? ListView ?: (content as ViewGroup).getChildAt(0) as ListView
        // Exactly one menu entry must carry the title, or single fails.
        val position = (0 until menu.adapter.count).single { (menu.adapter.getItem(it) as android.view.MenuItem).title == title }
        menu.performItemClick(null, position, position.toLong())
        // The item click's work is posted, so idling runs the chosen action before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private inline fun <reified A : Activity> next(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        // Checks that the screen really started the expected activity before building it from that
        // very intent.
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Answers the picker the screen started as the gallery or the camera app would, with [png]. */
    private fun answerPicker(screen: Activity) {
        // Takes the last request started for a result, so the pick button must have just been
        // clicked.
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val data = if (request.action == MediaStore.ACTION_IMAGE_CAPTURE) {
            // the camera writes where the FileProvider's cache-path Uri points
            File(screen.cacheDir, request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!).writeBytes(png)
            // A camera reply carries no data; the photo is found at the output Uri instead.
            null
        } else {
            // A gallery reply carries the picked image's Uri, here a temporary file holding png.
            Intent().setData(Uri.fromFile(File.createTempFile("picked", ".png").apply { writeBytes(png) }))
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, data)
    }

    /**
     * Expected order: guest items first, then high, medium and low priority; within a priority,
     * numbered locations in number order (2 before 10), then the rest, so Lamp, Vent, Rug, Mat.
     * Done, approved and archived items are left out, and so is the daily item that ended
     * yesterday.
     */
    @Test
    fun listShowsOpenItemsOfTodayByGuestPriorityAndLocationWithPriorityColoursAndTheEmptyText() {
        signIn("staff")
        val dashboard = start<DashboardActivity>()
        bus.post(ShowFragmentEvent(TaskFragment()))
        shadowOf(Looper.getMainLooper()).idle()
        // Opened from the task screen's menu, as a person reaches it, with no items yet, so the
        // empty text shows.
        shadowOf(dashboard).clickMenuItem(R.id.menu_task_maintenance)
        val fragment = loaded(dashboard)
        assertEquals(View.VISIBLE, fragment.maintenance_empty_text.visibility)

        damage("Door 2", "102") { priority = "low" }
        damage("Door 1", "101") { priority = "low" }
        damage("Sink", "103") { priority = "high" }
        damage("Bed", "104") { guest = true }
        // numbered locations first, then the others as text, one without a location among them
        damage("Mat", "1A")
        damage("Vent", "10")
        damage("Lamp", "2")
        damage("Rug") { location = null }
        damage("Tap fixed") { status = "done" }
        damage("Tap approved") { status = "approved" }
        damage("Tap archived") { archived = true }
        damage("Boiler check") { repeating("DAILY"); endDate = DateTime.now().minusDays(1).toDate() }
        // The list loaded before these items existed, so only a refresh brings them in.
        shadowOf(dashboard).clickMenuItem(R.id.menu_in_refresh)
        awaitUntil("the refreshed list") { !fragment.loadingDialog.isShowing }

        val rows = rows(fragment.maintenance_RecyclerView)
        assertEquals(listOf("Bed : \uD83D\uDC64", "Sink", "Lamp", "Vent", "Rug", "Mat", "Door 1", "Door 2"), rows.map { it.item_maintenance_name.text.toString() })
        // Rows 0, 1, 6 and 7 are medium, high, low and low, so each priority's dot colour is
        // checked, and both lows match.
        assertEquals(listOf(Color.parseColor("#FBC02F"), Color.RED, Color.parseColor("#02B801"), Color.parseColor("#02B801")), listOf(0, 1, 6, 7).map { dotColour(rows[it]) })
        assertEquals(View.GONE, fragment.maintenance_empty_text.visibility)
    }

    /**
     * A daily item ending today gets its next occurrence one day later, and a weekly one gets it
     * one week later; neither new occurrence has a child of its own.
     */
    @Test
    fun todaysRecurringItemIsListedAndEachNextOccurrenceStartsWithoutAChild() {
        signIn("staff")
        val boiler = damage("Boiler check") { repeating("DAILY") }
        val (dashboard, fragment) = openMaintenance()
        assertEquals(listOf("Boiler check"), names(fragment.maintenance_RecyclerView))
        // Loading the list is what creates the next occurrence; the wait refetches until the
        // parent points to it.
        awaitUntil("the boiler's next occurrence") { boiler.fetch<Damage>().childRecurringId != null }

        val lift = damage("Lift check") { repeating("WEEKLY") }
        // A refresh makes the list create the weekly item's occurrence the same way.
        shadowOf(dashboard).clickMenuItem(R.id.menu_in_refresh)
        awaitUntil("the lift's next occurrence") { lift.fetch<Damage>().childRecurringId != null }

        for ((parent, next) in listOf(boiler to DateTime.now().plusDays(1), lift to DateTime.now().plusWeeks(1))) {
            val occurrence = ParseQuery.getQuery(Damage::class.java).get(parent.childRecurringId)
            assertEquals(next.toDate().timeSheetFilterDate(), occurrence.endDate!!.timeSheetFilterDate())
            assertEquals("pending", occurrence.status)
            assertNull(occurrence.childRecurringId)
        }
    }

    /**
     * With Joda's clock fixed on a 31st, a monthly item ending that day recurs on the 30th of the
     * next month, its last day. An hourly guest item sits in the same list, and the monthly
     * occurrence must still be made.
     */
    @Test
    fun aMonthlyItemOnThe31stRecursOnTheNextMonthsLastDayBesideAnItemOfAnUnknownFrequency() {
        signIn("staff")
        try {
            // a past day, as the list asks for items updated since 30 days before it
            DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 10, 31, 9, 0).millis)
            damage("Hourly round") { repeating("HOURLY"); guest = true; endDate = DateTime.now().toDate() }
            val report = damage("Monthly report", "102") { repeating("MONTHLY"); endDate = DateTime.now().toDate() }
            openMaintenance()
            awaitUntil("the report's next occurrence") { report.fetch<Damage>().childRecurringId != null }
            assertEquals(DateTime(2026, 11, 30, 0, 0).toDate().timeSheetFilterDate(),
                    ParseQuery.getQuery(Damage::class.java).get(report.childRecurringId).endDate!!.timeSheetFilterDate())
        } finally {
            // Restored in finally, so a failure here cannot leave later tests on the fixed clock.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    @Test
    fun addNeedsDescriptionAndLocationAndSavesPriorityGuestAndTheGalleryPhoto() {
        signIn("staff")
        val (dashboard, _) = openMaintenance()
        shadowOf(dashboard).clickMenuItem(R.id.menu_in_add)
        val add = next<AddMaintenanceActivity>(dashboard)

        add.add_damage_btn_save.performClick()
        assertEquals(add.getString(R.string.add_maintenance_activity_description_empty_toast_message), latestToast())
        add.add_damage_description.setText("Broken window")
        add.add_damage_btn_save.performClick()
        assertEquals(add.getString(R.string.add_maintenance_activity_location_empty_toast_message), latestToast())
        add.add_damage_location.setText("201")
        add.radio_button_priority_low.performClick()
        // Turns on the guest switch, saved as guest true.
        add.add_damage_guest_switch.performClick()
        add.pick_from_gallery.performClick()
        answerPicker(add)
        add.add_damage_btn_save.performClick()
        // The screen finishing is taken as the sign that the save has completed.
        awaitUntil("the new item to be saved") { add.isFinishing }

        val saved = savedItems().single()
        assertEquals(listOf("Broken window", "201", "low", "pending", true), listOf(saved.damageDescription, saved.location, saved.priority, saved.status, saved.guest))
        // createdBy points to the signed-in user.
        assertEquals("staff", saved.createdBy!!.fetchIfNeeded().username)
        // attachments holds the URL of the uploaded gallery photo.
        assertTrue(saved.attachments!!.contains("/files/"))
    }

    /** Opens the add screen from the maintenance list and fills in a DAILY item, not yet saved. */
    private fun addDaily(description: String, location: String): AddMaintenanceActivity {
        val (dashboard, _) = openMaintenance()
        shadowOf(dashboard).clickMenuItem(R.id.menu_in_add)
        val add = next<AddMaintenanceActivity>(dashboard)
        add.add_damage_description.setText(description)
        add.add_damage_location.setText(location)
        // Picks the recurrence dropdown's entry at position 1, which this helper relies on being
        // the daily frequency.
        add.add_damage_recurring_name.showDropDown()
        val choices = ShadowListPopupWindow.getLatestListPopupWindow().listView
        choices.performItemClick(choices.adapter.getView(1, null, choices), 1, 1)
        return add
    }

    /**
     * The recurring item is saved for today and its next occurrence for tomorrow, the first
     * pointing to the second through childRecurringId.
     */
    @Test
    fun aRecurringItemIsSavedForTodayWithItsNextOccurrenceAsItsChild() {
        signIn("staff")
        val add = addDaily("Clean pool filters", "Pool")
        // Choosing a recurrence hides the priority choices, yet the item is still saved with
        // priority "high".
        assertEquals(View.GONE, add.parent_layout_priority.visibility)
        add.add_damage_btn_save.performClick()
        awaitUntil("both occurrences to be saved") { add.isFinishing }

        // Destructuring takes the first two saved items by end date, so fewer than two fails here.
        val (first, next) = savedItems().sortedBy { it.endDate }
        assertEquals(listOf(today, DateTime.now().plusDays(1).toDate().timeSheetFilterDate()), listOf(first.endDate!!.timeSheetFilterDate(), next.endDate!!.timeSheetFilterDate()))
        assertEquals(next.objectId, first.childRecurringId)
        assertNull(next.childRecurringId)
        assertEquals(listOf("DAILY", "high"), listOf(first.rruleFreq, first.priority))
    }

    /**
     * With the clock fixed a day back while the save runs, the stored end dates are that day and
     * today, one item each, so neither occurrence is saved twice.
     */
    @Test
    fun aRecurringItemWhoseSaveEndsPastMidnightIsSavedOnceForEachOccurrence() {
        signIn("staff")
        val add = addDaily("Check fire doors", "Hall")
        try {
            // the occurrences are worked out before midnight, and the saves answer after it
            DateTimeUtils.setCurrentMillisFixed(DateTime.now().minusDays(1).millis)
            add.add_damage_btn_save.performClick()
            awaitUntil("the occurrences to be saved") { add.isFinishing }
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
        assertEquals(listOf(DateTime.now().minusDays(1), DateTime.now()).map { it.toDate().timeSheetFilterDate() },
                savedItems().map { it.endDate!!.timeSheetFilterDate() }.sorted())
    }

    /**
     * Tapping a row opens the add screen prefilled with the item; the camera photo taken there is
     * kept as the completion photo.
     */
    @Test
    fun rowTapOpensTheItemToEditAndSavesTheChangeWithACompletionPhoto() {
        signIn("staff")
        val item = damage("Loose tile", "105") { priority = "low" }
        val (dashboard, fragment) = openMaintenance()
        rows(fragment.maintenance_RecyclerView).single().performClick()
        val edit = next<AddMaintenanceActivity>(dashboard)
        assertEquals("Loose tile", edit.add_damage_description.text.toString())
        assertTrue(edit.radio_button_priority_low.isChecked)

        edit.add_damage_description.setText("Loose tile by the door")
        edit.completed_pick_from_camera.performClick()
        answerPicker(edit)
        edit.add_damage_btn_save.performClick()
        awaitUntil("the edit to be saved") { edit.isFinishing }

        item.fetch<Damage>()
        assertEquals(listOf("Loose tile by the door", "low", "pending"), listOf(item.damageDescription, item.priority, item.status))
        // The camera photo goes to fixedAttachmentUrl, and attachments stays null.
        assertTrue(item.fixedAttachmentUrl!!.contains("/files/"))
        assertNull(item.attachments)
        // The list shows the new description as soon as the edit screen finishes.
        assertEquals(listOf("Loose tile by the door"), names(fragment.maintenance_RecyclerView))
    }

    /**
     * Editing a daily item that ended yesterday saves the change only, and the hotel still holds a
     * single item.
     */
    @Test
    fun editingARecurringItemLoadedTheDayBeforeSavesItWithoutANewOccurrence() {
        signIn("staff")
        val item = damage("Boiler check") { repeating("DAILY"); endDate = DateTime.now().minusDays(1).toDate() }
        // Posted sticky so the event is still waiting when the add screen starts and subscribes.
        bus.postSticky(EditMaintenanceEvent(item))
        val edit = start<AddMaintenanceActivity>()
        edit.add_damage_description.setText("Boiler and pump check")
        edit.add_damage_btn_save.performClick()
        awaitUntil("the edit to be saved") { edit.isFinishing }

        assertEquals(listOf("Boiler and pump check"), savedItems().map { it.damageDescription })
    }

    /**
     * Choosing Fixed saves status "done", removes the row and shows a toast.
     */
    @Test
    fun fixedSavesTheItemAsDoneAndTakesItsRowAway() {
        signIn("staff")
        val item = damage("Dripping tap")
        val (_, fragment) = openMaintenance()
        choose(rows(fragment.maintenance_RecyclerView).single(), "Fixed")
        awaitUntil("the row to go") { fragment.maintenance_RecyclerView.adapter.itemCount == 0 }
        assertEquals("Fixed maintenance", latestToast())
        assertEquals("done", item.fetch<Damage>().status)
    }

    /**
     * The boiler item's next occurrence ends tomorrow, so it is not listed, but it is linked
     * through childRecurringId.
     */
    @Test
    fun deleteAsksFirstAndARecurringItemCanTakeItsNextOccurrenceWithIt() {
        signIn("staff")
        damage("Cracked mirror", "101")
        val next = damage("Boiler check", "102") { repeating("DAILY"); endDate = DateTime.now().plusDays(1).toDate() }
        damage("Boiler check", "102") { repeating("DAILY"); childRecurringId = next.objectId }
        val (_, fragment) = openMaintenance()
        val list = fragment.maintenance_RecyclerView

        // A plain item is deleted only after its confirm dialog's positive button.
        choose(row(list, "Cracked mirror"), "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil("the mirror's row to go") { names(list) == listOf("Boiler check") }

        choose(row(list, "Boiler check"), "Delete")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // A recurring item's dialog offers deleting only this one on the negative button.
        assertEquals("Only this Maintenance", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button deletes the occurrence too, so nothing stays stored.
        awaitUntil("the boiler's row to go") { list.adapter.itemCount == 0 }
        assertEquals(0, savedItems().size)
    }

    /**
     * An admin sees the completed-list menu entry; that list holds done and approved items but not
     * open ones, and its actions each change the status or archive or delete.
     */
    @Test
    fun completedListApprovesRedoesArchivesDeletesAndRefreshesForAnAdmin() {
        signIn("admin")
        val paint = damage("Paint wall", "101") { status = "done" }
        val bulb = damage("New bulb", "102") { status = "approved" }
        val hinge = damage("Fix hinge", "103") { status = "done" }
        damage("Oil door", "104") { status = "done" }
        damage("Open job", "105")
        val (dashboard, fragment) = openMaintenance()
        // A throwaway PopupMenu supplies an empty Menu for calling onCreateOptionsMenu directly.
        val menu = android.widget.PopupMenu(dashboard, View(dashboard)).menu
        fragment.onCreateOptionsMenu(menu, dashboard.menuInflater)
        assertTrue(menu.findItem(R.id.menu_in_completed).isVisible)

        shadowOf(dashboard).clickMenuItem(R.id.menu_in_completed)
        val completed = next<CompletedMaintenanceActivity>(dashboard)
        awaitUntil("the completed list") { completed.maintenance_RecyclerView.adapter != null }
        val list = completed.maintenance_RecyclerView
        assertEquals(listOf("Paint wall", "New bulb", "Fix hinge", "Oil door"), names(list))

        choose(row(list, "Paint wall"), "Approve")
        awaitUntil("the approval") { !completed.loadingDialog.isShowing }
        // Approving colours the row's name as low-priority dots are coloured.
        assertEquals(Color.parseColor("#02B801"), row(list, "Paint wall").item_maintenance_name.currentTextColor)
        choose(row(list, "New bulb"), "Redo")
        choose(row(list, "Fix hinge"), "Archive")
        choose(row(list, "Oil door"), "Delete")
        // Redo, Archive and Delete each take their row away, leaving the approved item alone.
        awaitUntil("three rows to go") { names(list) == listOf("Paint wall") }

        assertEquals(listOf("approved", "redo"), listOf(paint.fetch<Damage>().status, bulb.fetch<Damage>().status))
        assertTrue(hinge.fetch<Damage>().archived!!)
        // Five were created and one deleted; the archived and redone items are still stored.
        assertEquals(4, savedItems().size)
        shadowOf(completed).clickMenuItem(R.id.menu_completed_maintenance_refresh)
        awaitUntil("the refreshed list") { !completed.loadingDialog.isShowing }
        // After a refresh the redone and archived items stay off the completed list.
        assertEquals(listOf("Paint wall"), names(list))
    }

    @Test
    fun tappingAnAttachmentShowsThePhoto() {
        signIn("staff")
        // Saved first so the file has a URL to put in attachments.
        val photo = ParseFile("carpet.png", png).apply { save() }
        damage("Stained carpet") { attachments = photo.url }
        val (dashboard, fragment) = openMaintenance()
        rows(fragment.maintenance_RecyclerView).single().item_maintenance_attachment.performClick()
        val viewer = next<ViewImageActivity>(dashboard)
        // Each check also advances the main looper's clock by 250 ms, until the viewer holds a
        // decoded bitmap of the width expected from png.
        awaitUntil("the photo") {
            // Picasso hands its results over after a delay, on the clock that the paused looper holds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            (viewer.view_image.drawable as? BitmapDrawable)?.bitmap?.width == 4
        }
    }
}
