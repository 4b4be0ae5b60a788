/*
 * Drives the brief and library screens end to end against the backend. Each case logs in a seeded
 * user and makes its own hotel with newHotel, which also becomes SelectedHotel.currentHotel, so
 * the screens list only that hotel's briefs and libraries. It saves briefs and libraries directly,
 * then taps through the screens and checks both the rows shown and what the backend holds. A
 * screen started by another is built by open from the intent that screen started, and row lays out
 * a RecyclerView so its holders exist before they are read.
 */
package com.galvotec.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.galvotec.app.activites.AddBriefingActivity
import com.galvotec.app.activites.AssignStaffToBriefingActivity
import com.galvotec.app.activites.BriefingActivity
import com.galvotec.app.activites.BriefingDetailsActivity
import com.galvotec.app.activites.BriefingSelectionActivity
import com.galvotec.app.activites.DashboardActivity
import com.galvotec.app.activites.LibraryDetailsActivity
import com.galvotec.app.activites.LibrarySelectionActivity
import com.galvotec.app.dialogs.AddBriefVideoAttachmentDialog
import com.galvotec.app.dialogs.BriefingUserUnAssignDialog
import com.galvotec.app.fragments.BriefingFragmentNew
import com.galvotec.app.fragments.LibraryFragment
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import gtd.utils.formatDate
import kotlinx.android.synthetic.main.activity_add_briefing.*
import kotlinx.android.synthetic.main.activity_assign_staff_to_briefing.*
import kotlinx.android.synthetic.main.activity_briefing.*
import kotlinx.android.synthetic.main.activity_briefing_details.*
import kotlinx.android.synthetic.main.activity_library.*
import kotlinx.android.synthetic.main.demo_dashboard_briefing_fragment.*
import kotlinx.android.synthetic.main.dialog_add_briefing_video_link.view.*
import kotlinx.android.synthetic.main.dialog_briefing_user_unassign.view.*
import kotlinx.android.synthetic.main.item_add_briefing_video_links.view.*
import kotlinx.android.synthetic.main.item_briefing_details_assigned_to_user.view.*
import kotlinx.android.synthetic.main.item_briefing_list.view.item_brief_more_user_text
import kotlinx.android.synthetic.main.item_briefing_list.view.item_brief_user_1_iv
import kotlinx.android.synthetic.main.item_briefing_list.view.item_brief_user_2_iv
import kotlinx.android.synthetic.main.item_briefing_list.view.item_brief_user_3_iv
import kotlinx.android.synthetic.main.item_briefing_list.view.item_briefing_date
import kotlinx.android.synthetic.main.item_briefing_list.view.item_briefing_title
import kotlinx.android.synthetic.main.item_briefing_video_links_list.view.*
import kotlinx.android.synthetic.main.item_dialog_briefing_user_un_assign.view.*
import kotlinx.android.synthetic.main.item_list_library.view.item_library_briefs
import kotlinx.android.synthetic.main.item_list_library.view.item_library_name
import kotlinx.android.synthetic.main.item_user_assign_to_briefing.view.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class BriefingJobsTest : BackendTest() {

    @Test
    fun briefsListShowsDateStaffPicturesAndMoreCountOrTheEmptyText() {
        // seeded keeps the given order, so staff holds four users and take(1) below is superadmin
        // alone.
        val staff = seeded("superadmin", "admin", "frontoffice", "staff")
        logIn("admin")
        val hotel = newHotel()
        val screen = start<BriefingActivity>()
        // The new hotel has no briefs yet, so the list starts on its empty text.
        awaitUntil("the empty text") { screen.briefing_empty_text.visibility == View.VISIBLE }

        val one = newBrief(hotel, staff.take(1))
        val four = newBrief(hotel, staff)
        // The briefs were saved after the screen loaded, so they appear only after the refresh.
        shadowOf(screen).clickMenuItem(R.id.menu_briefing_refresh)
        awaitUntil("two briefs") { screen.briefing_rv.count == 2 }
        assertEquals(View.GONE, screen.briefing_empty_text.visibility)
        val rows = screen.briefing_rv
        // The order of the two rows is not fixed, so the four-user row is found by its title and
        // the other row is at 1 - fourAt.
        val fourAt = (0..1).first { rows.row(it).item_briefing_title.text.toString() == four.title }
        val fourRow = rows.row(fourAt)
        val oneRow = rows.row(1 - fourAt)
        // The date shown is the brief's updatedAt passed through formatDate.
        assertEquals(formatDate(four.updatedAt), fourRow.item_briefing_date.text.toString())
        // Four assigned users give three pictures plus a count of the rest: 4 - 3 = 1, so "+1
        // more".
        assertEquals("+1 more", fourRow.item_brief_more_user_text.text.toString())
        // One user shows the first picture and hides the other two pictures and the count.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), oneRow.staffShown())
        // the one-user row, recycled for the brief of four, shows all three pictures and the count
        rows.adapter!!.bindViewHolder(rows.getChildViewHolder(oneRow), fourAt)
        assertEquals(List(4) { View.VISIBLE }, oneRow.staffShown())
    }

    @Test
    fun addBriefNeedsTitleDescriptionAndStaffThenSavesThePickedStaffAndTwoImages() {
        // admin is kept to check later that the current user ends up assigned.
        val admin = logIn("admin")
        SelectedHotel.currentHotel = admin.getParseObject("hotelID") // as the dashboard's first request leaves it
        // The controller is kept so the add screen can be paused and resumed around the staff
        // picker, as when the picker covers it.
        val add = Robolectric.buildActivity(AddBriefingActivity::class.java).setup()
        val screen = add.get()
        screen.add_briefing_save_btn.performClick()
        // With every field empty, the title is checked first.
        assertEquals("Please enter a title", latestToast())
        val title = "Pool ${System.nanoTime()}"
        screen.add_briefing_title.setText(title)
        screen.add_briefing_description.setText("The pool closes at eight")
        screen.add_briefing_save_btn.performClick()
        // With the title and description filled in, the missing staff is what gets reported.
        assertEquals("Please assign staff", latestToast())

        screen.add_briefing_assign_to.performClick()
        add.pause()
        // open builds the picker from the intent the add screen started.
        val picking = open<AssignStaffToBriefingActivity>(screen)
        val assign = picking.get()
        val people = assign.brief_staff_recyclerview
        awaitUntil("the staff") { people.count > 0 }
        // user_button narrows the list: the staff seed is listed and the front office seed is not.
        assign.user_button.performClick()
        val users = (0 until people.count).map { people.row(it).item_assign_user_name.text.toString() }
        assertTrue(users.contains("Staff Seed") && !users.contains("Front office Seed"))
        // all_staff_button widens the list again before everyone is selected and assigned.
        assign.all_staff_button.performClick()
        assign.brief_user_select_all.performClick()
        assign.brief_user_assign.performClick()
        add.resume()
        // Idling after the resume lets the add screen take up the picked staff before its label is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // the current user is not listed but always assigned
        assertTrue(screen.selected_users.text.split(", ").containsAll(listOf("Admin", "Staff", "Front office", "Superadmin")))
        // reopened with everyone picked (handed in as other instances), select-all clears the picks
        picking.pause()
        screen.add_briefing_assign_to.performClick()
        add.pause()
        // The second picker is built from the newer intent the add screen started.
        val again = open<AssignStaffToBriefingActivity>(screen).get()
        val picks = again.brief_staff_recyclerview
        awaitUntil("the staff again") { picks.count > 0 }
        again.brief_user_select_all.performClick()
        assertTrue((0 until picks.count).none { picks.row(it).item_user_assign_radio_button.isChecked })
        // Cancelling leaves the picks made before, which the save below stores.
        again.brief_user_cancel.performClick()
        add.resume()

        // Storage permissions are granted before the image taps that pick from the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        pickImage(screen, screen.attachment_1)
        pickImage(screen, screen.attachment_2)
        screen.add_briefing_save_btn.performClick()
        // The screen finishes once the save is done, so its finishing is the signal to go on.
        awaitUntil("the brief to save") { screen.isFinishing }
        assertEquals("Briefing saved", latestToast())
        // The brief is found by its unique title.
        val saved = ParseQuery.getQuery(Briefs::class.java).whereEqualTo("title", title).first
        // Both the current user and the seeded staff user are assigned.
        assertTrue(saved.assignedTo.map { it.objectId }.containsAll(listOf(admin.objectId, "seedUserstaff")))
        // Each picked image was uploaded and stored as its own URL.
        assertTrue(saved.attachmentFirst!!.startsWith("http") && saved.attachmentSecond!!.startsWith("http"))
        assertTrue(saved.attachmentFirst != saved.attachmentSecond)
        // This brief was saved in the admin's hotel rather than a new hotel, so it is deleted at
        // the end.
        saved.delete()
    }

    @Test
    fun videoLinksNeedTitleDescriptionAndAnHttpUrlAndAreEditedAndRemoved() {
        logIn("admin")
        // No EditBriefingEvent is posted first, so the form opens for a new brief.
        val screen = start<AddBriefingActivity>()
        screen.video_attachment_1.performClick()
        // videoDialog idles first, so the dialog fragment has been added before it is looked up by
        // its tag.
        val add = videoDialog(screen).view
        add.add_video_save.performClick()
        // An empty dialog fails on the title first.
        assertEquals("Please add title", latestToast())
        add.add_video_title.setText("Tour")
        add.add_video_description.setText("The lobby")
        add.add_video_url.setText("youtube.com/watch?v=1")
        add.add_video_save.performClick()
        // A URL with no http or https scheme is refused.
        assertEquals("Please enter a valid URL", latestToast())
        add.add_video_url.setText("https://youtube.com/watch?v=1")
        add.add_video_save.performClick()
        // Idling lets the new link reach the list before its rows are read.
        shadowOf(Looper.getMainLooper()).idle()

        val links = screen.video_link_list
        links.row(0).added_video_link_edit.performClick()
        val edit = videoDialog(screen).view
        // The edit dialog opens filled with the saved link.
        assertEquals("https://youtube.com/watch?v=1", edit.add_video_url.text.toString())
        edit.add_video_title.setText("Lobby tour")
        // Saving an edit changes the row in place rather than adding a new one.
        edit.add_video_save.performClick()
        screen.video_attachment_1.performClick()
        val second = videoDialog(screen).view
        second.add_video_title.setText("Spa")
        second.add_video_description.setText("The spa")
        second.add_video_url.setText("http://example.com/spa")
        // http is accepted as well as https.
        second.add_video_save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The edited link keeps first place and the new link follows it.
        assertEquals(listOf("Lobby tour", "Spa"), (0..1).map { links.row(it).video_link_1_title.text.toString() })

        // Removing the second row leaves only the edited first one.
        links.row(1).added_video_link_remove.performClick()
        assertEquals(1, links.count)
        assertEquals("Lobby tour", links.row(0).video_link_1_title.text.toString())
    }

    @Test
    fun editingOneOfTwoSavedVideosWithoutIdsChangesThatOneOnly() {
        logIn("admin")
        // Both videos have an empty id, so the one being edited can only be told apart by its
        // place in the list.
        val brief = newBrief(newHotel(), seeded("staff")) {
            videoDetails = listOf("Tour", "Spa").map { mapOf("id" to "", "videoLink" to "https://youtu.be/a", "videoTitle" to it, "videoDescription" to it) }
        }
        // The event is posted sticky before start, so the add screen opens on the fetched brief.
        EventBus.getDefault().postSticky(EditBriefingEvent(fetchBrief(brief)))
        val screen = start<AddBriefingActivity>()
        val links = screen.video_link_list
        links.row(1).added_video_link_edit.performClick()
        val edit = videoDialog(screen).view
        edit.add_video_title.setText("Spa tour")
        edit.add_video_save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the edited row changes, and the first row keeps "Tour".
        assertEquals(listOf("Tour", "Spa tour"), (0..1).map { links.row(it).video_link_1_title.text.toString() })
    }

    @Test
    fun briefDetailsShowItsContentAndSaveAnEditAndAnUnassign() {
        // The users are seeded in this order, so the details list shows the staff user at position
        // 2.
        val staff = seeded("admin", "frontoffice", "staff")
        logIn("admin")
        val brief = newBrief(newHotel(), staff) {
            videoDetails = listOf(mapOf("id" to "1", "videoLink" to "https://youtu.be/a", "videoTitle" to "Tour", "videoDescription" to "Lobby"))
        }
        val list = Robolectric.buildActivity(BriefingActivity::class.java).setup()
        // The hotel holds only this brief, so one row means it has loaded.
        awaitUntil("the brief") { list.get().briefing_rv.count == 1 }
        list.get().briefing_rv.row(0).performClick()
        // The list is paused and stopped, as when the details screen covers it.
        list.pause().stop()
        val details = open<BriefingDetailsActivity>(list.get())
        val screen = details.get()
        assertEquals(brief.title, screen.briefing_details_title.text.toString())
        assertEquals("Tour", screen.briefing_details_video_links.row(0).video_link_title.text.toString())
        // Assigned users are listed in their saved order: admin, front office, staff.
        assertEquals("Staff Seed", screen.briefing_details_assigned_to.row(2).item_briefing_details_user_name.text.toString())

        // The edit item starts the add screen on this brief.
        shadowOf(screen).clickMenuItem(R.id.menu_briefing_details_edit)
        details.pause().stop()
        val edit = open<AddBriefingActivity>(screen).get()
        assertEquals(brief.title, edit.add_briefing_title.text.toString())
        edit.add_briefing_title.setText("${brief.title} edited")
        edit.add_briefing_save_btn.performClick()
        // The add screen finishes once the edit is saved.
        awaitUntil("the edit to save") { edit.isFinishing }
        // After a restart and resume, the details screen shows the edited title.
        details.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("${brief.title} edited", screen.briefing_details_title.text.toString())

        shadowOf(screen).clickMenuItem(R.id.menu_briefing_details_unassign)
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is found by the tag it was shown with.
        val dialog = screen.fragmentManager.findFragmentByTag("BriefingUserUnAssignDialog") as BriefingUserUnAssignDialog
        val rows = dialog.view.user_un_assign_list
        val staffRow = rows.row(2)
        // Tapping a row ticks its checkbox.
        staffRow.performClick()
        assertTrue(staffRow.checkbox.isChecked)
        // a ticked row, recycled for another user, shows that user's state
        rows.adapter!!.bindViewHolder(rows.getChildViewHolder(staffRow), 0)
        assertFalse(staffRow.checkbox.isChecked)
        dialog.view.brief_user_unassign_dialog_unassign.performClick()
        awaitUntil("staff to be un-assigned") {
            // Only the staff user is removed, and the other two stay in their order.
            fetchBrief(brief).assignedTo.map { it.objectId } == listOf("seedUseradmin", "seedUserfrontoffice")
        }
        // The earlier title edit is still there after the unassign is saved.
        assertEquals("${brief.title} edited", fetchBrief(brief).title)
    }

    @Test
    fun selectedBriefsGoIntoALibraryAndNothingSelectedSaysSo() {
        val staff = seeded("staff")
        logIn("admin")
        val hotel = newHotel()
        val brief = newBrief(hotel, staff)
        // An empty library in the same hotel, so it is the only one the picker lists.
        val library = newLibrary(hotel, emptyList())
        val list = Robolectric.buildActivity(BriefingActivity::class.java).setup()
        val screen = list.get()
        // The add-to-library item's id is held by the fragment, so it is read from there.
        val addToLibrary = (screen.supportFragmentManager.fragments[0] as BriefingFragmentNew).addToLibraryId
        awaitUntil("the brief") { screen.briefing_rv.count == 1 }
        // Using add-to-library in select mode with no brief ticked only gives a toast.
        shadowOf(screen).clickMenuItem(R.id.menu_briefing_select)
        shadowOf(screen).clickMenuItem(addToLibrary)
        assertEquals("Please select a briefing", latestToast())

        shadowOf(screen).clickMenuItem(R.id.menu_briefing_select)
        // The brief's row is tapped before add-to-library is used again.
        screen.briefing_rv.row(0).performClick()
        shadowOf(screen).clickMenuItem(addToLibrary)
        list.pause().stop()
        // The library picker is built from the intent the list started.
        val pick = open<LibrarySelectionActivity>(screen).get()
        awaitUntil("the library") { pick.activity_library_list.count == 1 }
        // Tapping the library adds the selected brief to it, and the picker finishes after the
        // save.
        pick.activity_library_list.row(0).performClick()
        awaitUntil("the library to save") { pick.isFinishing }
        assertEquals("Briefings added to the library", latestToast())
        // The picker then starts the library's details screen.
        val details = open<LibraryDetailsActivity>(pick).get()
        awaitUntil("the library's brief") { details.briefing_rv.count == 1 }
        // The library on the backend now holds exactly this brief.
        assertEquals(listOf(brief.objectId), ParseQuery.getQuery(Library::class.java).get(library.objectId).briefs.map { it.objectId })
    }

    @Test
    fun aLibraryCreatedFromSelectedBriefsStartsWithThemPicked() {
        val staff = seeded("staff")
        logIn("admin")
        val hotel = newHotel()
        val brief = newBrief(hotel, staff)
        val list = start<BriefingActivity>()
        awaitUntil("the brief") { list.briefing_rv.count == 1 }
        shadowOf(list).clickMenuItem(R.id.menu_briefing_select)
        list.briefing_rv.row(0).performClick()
        // With one brief selected, add-to-library opens the library picker.
        shadowOf(list).clickMenuItem((list.supportFragmentManager.fragments[0] as BriefingFragmentNew).addToLibraryId)
        val pick = open<LibrarySelectionActivity>(list).get()
        val name = "Spa ${System.nanoTime()}"
        // The add item asks for a name, and once the name is confirmed, the brief selection screen
        // is started from the picker.
        shadowOf(pick).clickMenuItem(R.id.menu_library_add)
        nameLibrary(name)

        val selection = open<BriefingSelectionActivity>(pick).get()
        awaitUntil("the briefs") { selection.briefing_rv.count == 1 }
        // The brief chosen on the list arrives already selected, which shows as a foreground color
        // on its row.
        val picked = selection.briefing_rv.row(0).findViewById<FrameLayout>(R.id.parent_layout).foreground as ColorDrawable
        assertEquals(Color.parseColor("#8C000000"), picked.color)
        // The selection is saved without any tap, so the pre-selection alone fills the library.
        shadowOf(selection).clickMenuItem(R.id.menu_briefing_selection_save)
        awaitUntil("the library to save") { selection.isFinishing }
        val saved = ParseQuery.getQuery(Library::class.java).whereEqualTo("name", name).first
        assertEquals(listOf(brief.objectId), saved.briefs.map { it.objectId })
    }

    @Test
    fun selectedBriefsAreDeleted() {
        val staff = seeded("staff")
        logIn("admin")
        val hotel = newHotel()
        val keep = newBrief(hotel, staff)
        val gone = newBrief(hotel, staff)
        val screen = start<BriefingActivity>()
        awaitUntil("the briefs") { screen.briefing_rv.count == 2 }
        shadowOf(screen).clickMenuItem(R.id.menu_briefing_select)
        (0..1).map { screen.briefing_rv.row(it) }.first { it.item_briefing_title.text.toString() == gone.title }.performClick()
        // The delete item's id is read from the fragment as well.
        shadowOf(screen).clickMenuItem((screen.supportFragmentManager.fragments[0] as BriefingFragmentNew).deleteId)
        // The toast marks the end of the delete.
        awaitUntil("the delete") { latestToast() == "Briefing deleted" }
        // The kept brief is the only row left, and the deleted brief is gone from the backend too.
        assertEquals(keep.title, screen.briefing_rv.row(0).item_briefing_title.text.toString())
        assertEquals(1, screen.briefing_rv.count)
        assertEquals(0, ParseQuery.getQuery(Briefs::class.java).whereEqualTo("objectId", gone.objectId).count())
    }

    @Test
    fun libraryListOpensALibraryWithItsBriefs() {
        val staff = seeded("staff")
        logIn("admin")
        val hotel = newHotel()
        val brief = newBrief(hotel, staff)
        val library = newLibrary(hotel, listOf(brief))
        // openLibrary taps the dashboard's briefing card, which shows the library list.
        val dashboard = openLibrary()
        val rows = dashboard.activity_library_list
        awaitUntil("the library") { rows.count == 1 }
        assertEquals(library.name, rows.row(0).item_library_name.text.toString())
        // The library's briefs are listed numbered from 1, so one brief shows as "1." followed by
        // its title.
        assertEquals("1.${brief.title}", rows.row(0).item_library_briefs.text.toString())
        rows.row(0).performClick()
        val details = open<LibraryDetailsActivity>(dashboard).get()
        // The details screen takes the library's name as its title.
        assertEquals(library.name, details.title.toString())
        awaitUntil("its brief") { details.briefing_rv.count == 1 }
        assertEquals(brief.title, details.briefing_rv.row(0).item_briefing_title.text.toString())
    }

    @Test
    fun aNewLibraryNeedsANameAndIsSavedWithItsBriefsColourHotelAndCreator() {
        val staff = seeded("staff")
        val admin = logIn("admin")
        val hotel = newHotel()
        val brief = newBrief(hotel, staff)
        val dashboard = openLibrary()
        shadowOf(dashboard).clickMenuItem(R.id.menu_library_add)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Confirming an empty name only gives a toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("Please enter a library name", latestToast())
        val name = "Rules ${System.nanoTime()}"
        // nameLibrary types into the latest alert dialog and confirms it.
        nameLibrary(name)

        val selection = open<BriefingSelectionActivity>(dashboard).get()
        awaitUntil("the briefs") { selection.briefing_rv.count == 1 }
        // Here the brief is selected by hand.
        selection.briefing_rv.row(0).performClick()
        shadowOf(selection).clickMenuItem(R.id.menu_briefing_selection_save)
        awaitUntil("the library to save") { selection.isFinishing }
        val saved = ParseQuery.getQuery(Library::class.java).whereEqualTo("name", name).first
        assertEquals(listOf(brief.objectId), saved.briefs.map { it.objectId })
        // The color is stored as 0x followed by six lowercase hex digits.
        assertTrue(saved.color!!.matches(Regex("0x[0-9a-f]{6}")))
        // The library belongs to the current hotel, and its creator is the logged-in admin.
        assertEquals(hotel.objectId, saved.hotelID!!.objectId)
        assertEquals(admin.objectId, saved.createdBy!!.objectId)
        assertEquals(false, saved.default)
        // After saving, the selection screen starts LibraryDetailsActivity.
        assertEquals(LibraryDetailsActivity::class.java.name, shadowOf(selection).nextStartedActivity.component!!.className)
    }

    @Test
    fun selectedLibrariesAreDeletedExceptDefaultOnes() {
        logIn("admin")
        val hotel = newHotel()
        // A fresh hotel with one default library and one ordinary library.
        val standard = newLibrary(hotel, emptyList(), default = true)
        val own = newLibrary(hotel, emptyList())
        val dashboard = openLibrary()
        val rows = dashboard.activity_library_list
        awaitUntil("the libraries") { rows.count == 2 }
        val fragment = dashboard.supportFragmentManager.findFragmentById(R.id.mainContainer) as LibraryFragment
        shadowOf(dashboard).clickMenuItem(R.id.menu_library_select)
        // Delete with nothing selected only gives a toast.
        shadowOf(dashboard).clickMenuItem(fragment.deleteId)
        assertEquals("Please select a library", latestToast())
        rows.row(0).performClick()
        // Both rows are selected, the default one included.
        rows.row(1).performClick()
        shadowOf(dashboard).clickMenuItem(fragment.deleteId)
        // Only one row goes, so the default library was skipped.
        awaitUntil("the delete") { rows.count == 1 }
        assertEquals(standard.name, rows.row(0).item_library_name.text.toString())
        // The backend agrees: only the default library is left in the hotel.
        val left = ParseQuery.getQuery(Library::class.java).whereEqualTo("hotelID", hotel).find().map { it.objectId }
        assertEquals(listOf(standard.objectId), left)
        assertFalse(left.contains(own.objectId))
    }

    @Test
    fun dashboardCardShowsTheLatestBriefAndOpensTheLibrary() {
        val staff = seeded("superadmin", "admin", "frontoffice", "staff")
        logIn("admin")
        val hotel = newHotel()
        val older = newBrief(hotel, staff)
        // The newer brief has one user, and the older brief has four.
        val brief = newBrief(hotel, staff.take(1))
        older.description = "Edited"
        older.save() // an edited older brief does not take the card
        val dashboard = start<DashboardActivity>()
        // Waits until the card shows the newer brief's title.
        awaitUntil("the brief on the card") { dashboard.briefing_title.text.toString() == brief.title }
        val shown = { listOf(dashboard.brief_user_1_iv, dashboard.brief_user_2_iv, dashboard.brief_user_3_iv, dashboard.brief_more_user_text).map { it.visibility } }
        // One user gives one picture and no count.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), shown())

        brief.assignedTo = staff
        brief.save()
        // On refresh the card reloads and picks up the four users now assigned.
        dashboard.briefing_refresh.performClick()
        awaitUntil("four staff on the card") { dashboard.brief_more_user_text.text.toString() == "+1 more" }
        assertEquals(List(4) { View.VISIBLE }, shown())
        dashboard.briefing_parent.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the card puts the LibraryFragment in the main container.
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.mainContainer) is LibraryFragment)
    }

    /**
     * first fails on a username that is not seeded, and the result keeps the given order.
     */
    private fun seeded(vararg usernames: String): List<User> =
            usernames.map { ParseUser.getQuery().whereEqualTo("username", it).first as User }

    /** A hotel of this test's own, so its lists hold only what the test puts there. */
    private fun newHotel(): Hotel = Hotel().apply {
        // nanoTime keeps hotel names distinct between tests and between runs.
        name = "Briefs ${System.nanoTime()}"
        save()
        // Made the current hotel, which the screens read.
        SelectedHotel.currentHotel = this
    }

    /**
     * Fills every field a brief needs, then runs more before saving, so a caller's changes are
     * saved along with it.
     */
    private fun newBrief(hotel: Hotel, staff: List<User>, more: Briefs.() -> Unit = {}): Briefs = Briefs().apply {
        title = "Brief ${System.nanoTime()}"
        description = "About $title"
        color = "0x18b999"
        assignedTo = staff
        hotelID = hotel
        // Empty lists are stored, because only null removes a key.
        videoLinks = emptyList()
        videoDetails = emptyList()
        default = false
        more()
        save()
    }

    private fun newLibrary(hotel: Hotel, briefs: List<Briefs>, default: Boolean = false): Library = Library().apply {
        name = "Library ${System.nanoTime()}"
        color = "0x818181"
        hotelID = hotel
        this.default = default
        this.briefs = briefs
        save()
    }

    /**
     * A fresh copy from the backend rather than the local object, so saves made by the screens are
     * seen.
     */
    private fun fetchBrief(brief: Briefs): Briefs = ParseQuery.getQuery(Briefs::class.java).get(brief.objectId)

    /** The dashboard with its briefing card tapped: the library screen. */
    private fun openLibrary(): DashboardActivity {
        val dashboard = start<DashboardActivity>()
        dashboard.briefing_parent.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dashboard
    }

    private fun nameLibrary(name: String) {
        // The dialog's view is the EditText the name is typed into.
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Builds the activity [from] started last of type [A], with the intent it was started with. */
    private inline fun <reified A : Activity> open(from: Activity): ActivityController<A> {
        // Started intents are taken one at a time until one targets A. The skipped intents are
        // used up, and if none matches, first throws.
        val intent = generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == A::class.java.name }
        // Idling after setup lets the screen's first backend answers arrive.
        return Robolectric.buildActivity(A::class.java, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun videoDialog(screen: Activity): AddBriefVideoAttachmentDialog {
        shadowOf(Looper.getMainLooper()).idle()
        return screen.fragmentManager.findFragmentByTag("AddBriefVideoAttachmentDialog") as AddBriefVideoAttachmentDialog
    }

    /** Taps [imageView] and answers the gallery with a small PNG. */
    private fun pickImage(screen: Activity, imageView: View) {
        imageView.performClick()
        // The tap must have started a GET_CONTENT request for a result, and any other started
        // intents are skipped.
        val request = generateSequence { shadowOf(screen).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        val png = File(screen.cacheDir, "pick${System.nanoTime()}.png")
        // An 8 by 8 PNG is written into the app's cache folder and returned below with RESULT_OK
        // as the gallery's answer.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
    }

    /**
     * Zero when no adapter is set yet.
     */
    private val RecyclerView.count get() = adapter?.itemCount ?: 0

    private fun RecyclerView.row(position: Int): View {
        // Measured and laid out at a fixed 1080 by 1920 so the holders within that area are
        // created and bound. A row outside it has no holder, and the !! below throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The visibility of the three pictures, then of the count text.
     */
    private fun View.staffShown() = listOf(item_brief_user_1_iv, item_brief_user_2_iv, item_brief_user_3_iv, item_brief_more_user_text).map { it.visibility }
}
