/*
 * Drives the dashboard's inventory and staff screens under Robolectric against the seeded backend,
 * from the cards through lists, forms, staff records and performance corrections. openDashboard
 * sets the shared dashboard controller that card, shown and the tests read, so openDashboard or
 * openFromCard must run first. Activities move through their lifecycle by hand: startNext pauses
 * the current one, sets up the started one and stops the old one, and finishTo reverses this.
 * Tests that create or change backend records undo that in finally blocks.
 */
package com.galvotec.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import com.galvotec.app.activites.AddInventoryActivity
import com.galvotec.app.activites.AuthActivity
import com.galvotec.app.activites.DashboardActivity
import com.galvotec.app.activites.PerformanceDetailsActivity
import com.galvotec.app.activites.ViewStaffActivity
import com.galvotec.app.base.App
import com.galvotec.app.fragments.InventoryFragment
import com.galvotec.app.fragments.StaffFragment
import com.galvotec.app.fragments.dashboard.DashboardInventoryFragment
import com.galvotec.app.fragments.dashboard.DashboardStaffFragment
import com.parse.ParseCloud
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.android.synthetic.main.activity_add_inventory.*
import kotlinx.android.synthetic.main.activity_update_staff.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class InventoryStaffJobsTest : BackendTest() {

    /**
     * Set only by openDashboard; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dashboard: ActivityController<DashboardActivity>

    @Test
    fun inventoryListShowsStockWithTheLowStockIconAndTheEmptyTextWhenNone() {
        val inventory = openFromCard<DashboardInventoryFragment, InventoryFragment>("admin", R.id.inventory_parent)
        val towels = awaitRow(inventory.view!!.findViewById(R.id.inventory_recyclerview), "Towels")
        val stock = towels.findViewById<TextView>(R.id.item_inventory_item_stock)
        assertEquals("4", stock.text.toString())
        // The seeded Towels, at 4, carry the low-stock icon as the end drawable (index 2 of left,
        // top, right, bottom).
        assertEquals(R.drawable.ic_supply_low, shadowOf(stock.compoundDrawables[2]).createdFromResId)
        // isShown is false when the view or any ancestor is not visible.
        assertFalse(inventory.view!!.findViewById<View>(R.id.inventory_empty_text).isShown)

        // A newly saved hotel with a unique name has no items, so a refresh for it is expected to
        // leave the list empty.
        SelectedHotel.currentHotel = Hotel().apply { name = "Empty ${System.nanoTime()}" }.also { it.save() }
        shadowOf(dashboard.get()).clickMenuItem(R.id.menu_in_refresh)
        awaitUntil("the empty text") { inventory.view!!.findViewById<View>(R.id.inventory_empty_text).isShown }
    }

    @Test
    fun adminAddsAnItemWithAGalleryPhotoThenEditsItFromItsPopup() {
        val inventory = openFromCard<DashboardInventoryFragment, InventoryFragment>("admin", R.id.inventory_parent)
        awaitRow(inventory.view!!.findViewById(R.id.inventory_recyclerview), "Towels")
        shadowOf(dashboard.get()).clickMenuItem(R.id.menu_in_add)
        val addController = dashboard.startNext<AddInventoryActivity>()
        val add = addController.get()
        add.add_in_save.performClick()
        // Saving with no product name shows this toast and keeps the form open.
        assertEquals(add.getString(R.string.add_inventory_activity_product_empty_toast_message), latestToast())

        val name = "Soap ${System.nanoTime()}"
        add.add_in_product.setText(name)
        // 99999999999 is beyond Int's 2147483647. The form is expected to answer with the quantity
        // toast and leave the save button enabled.
        add.add_in_available.setText("99999999999")
        add.add_in_limit.setText("3")
        add.add_in_save.performClick()
        assertEquals(add.getString(R.string.add_inventory_activity_quantity_empty_toast_message), latestToast())
        assertTrue(add.add_in_save.isEnabled)
        add.add_in_available.setText("7")
        add.add_in_limit.setText("3")
        // The photo is picked only after the form checks have passed, just before the save that
        // must upload it.
        pickFromGallery(add)
        add.add_in_save.performClick()
        awaitUntil("the item saved") { add.isFinishing }
        // Brings the dashboard back so that the inventory list can show the new item.
        addController.finishTo(dashboard)
        try {
            val saved = ParseQuery.getQuery(InventoryDetails::class.java).whereEqualTo("productName", name).first
            // The photo went to the backend's file store, and the item keeps its URL.
            assertTrue(saved.productImg!!.startsWith("http://127.0.0.1:1337/parse/files/"))
            val rv = inventory.view!!.findViewById<RecyclerView>(R.id.inventory_recyclerview)
            assertEquals("7", awaitRow(rv, name).findViewById<TextView>(R.id.item_inventory_item_stock).text.toString())

            // The popup's edit entry opens the same AddInventoryActivity, filled from the item.
            choose(awaitRow(rv, name).findViewById(R.id.item_inventory_item_more), add.getString(R.string.menu_edit))
            val editController = dashboard.startNext<AddInventoryActivity>()
            val edit = editController.get()
            assertEquals("7", edit.add_in_available.text.toString())
            edit.add_in_available.setText("2")
            edit.add_in_save.performClick()
            awaitUntil("the item updated") { edit.isFinishing }
            editController.finishTo(dashboard)
            assertEquals("2", awaitRow(rv, name).findViewById<TextView>(R.id.item_inventory_item_stock).text.toString())
            // fetch reloads the object, so this reads the stored quantity rather than the list's
            // copy.
            assertEquals(2, saved.fetch<InventoryDetails>().quantityAvailable)
        } finally {
            // Deletes every item with this name, so the cleanup still runs after a failed assert.
            ParseQuery.getQuery(InventoryDetails::class.java).whereEqualTo("productName", name).find().forEach { it.delete() }
        }
    }

    @Test
    fun anItemAddedAfterTheListFailedToLoadIsListed() {
        val apiManager = App.getInstance().apiManager
        // While apiManager is unregistered, the load that opening the list asks for goes
        // unanswered. A failure response is posted by hand instead, and registering again lets the
        // later save go through. The list therefore starts from a failed load.
        bus.unregister(apiManager)
        val inventory = openFromCard<DashboardInventoryFragment, InventoryFragment>("admin", R.id.inventory_parent)
        bus.post(GetAllInventoryEventResponse(false, "The network is down"))
        bus.register(apiManager)
        val name = "Mops ${System.nanoTime()}"
        try {
            shadowOf(dashboard.get()).clickMenuItem(R.id.menu_in_add)
            val addController = dashboard.startNext<AddInventoryActivity>()
            addController.get().run {
                add_in_product.setText(name)
                add_in_available.setText("4")
                add_in_limit.setText("1")
                add_in_save.performClick()
                awaitUntil("the item saved") { isFinishing }
            }
            addController.finishTo(dashboard)
            // The new item must still appear even though the first load failed.
            awaitRow(inventory.view!!.findViewById(R.id.inventory_recyclerview), name)
        } finally {
            ParseQuery.getQuery(InventoryDetails::class.java).whereEqualTo("productName", name).find().forEach { it.delete() }
        }
    }

    @Test
    fun deletedItemLeavesTheListAndStaysGoneAfterARefresh() {
        val name = "Brooms ${System.nanoTime()}"
        logIn("admin")
        // Saved while admin is signed in and before the list opens, so the first load includes it.
        savedItem(name, quantity = 9, alertLimit = 2)
        val inventory = openFromCard<DashboardInventoryFragment, InventoryFragment>("admin", R.id.inventory_parent)
        val rv = inventory.view!!.findViewById<RecyclerView>(R.id.inventory_recyclerview)
        choose(awaitRow(rv, name).findViewById(R.id.item_inventory_item_more), inventory.getString(R.string.menu_delete))
        awaitUntil("the delete toast") { latestToast() == inventory.getString(R.string.inventory_fragment_deleted_inventory_toast_message) }
        // The row is gone from the list, and the count below shows it is gone from the backend
        // too.
        assertNull(rv.rowShowing(name))
        assertEquals(0, ParseQuery.getQuery(InventoryDetails::class.java).whereEqualTo("productName", name).count())

        shadowOf(dashboard.get()).clickMenuItem(R.id.menu_in_refresh)
        // Towels shows when the reload has finished; only then is the deleted item checked again.
        awaitRow(rv, "Towels")
        assertNull(rv.rowShowing(name))
    }

    @Test
    fun dashboardInventoryCardShowsItemsAtOrUnderTheirLimitRefreshesAndOpensInventory() {
        val stamp = System.nanoTime()
        logIn("admin")
        // Low has 3 against a limit of 3, and Plenty has 50 against a limit of 1. The card lists
        // only items at or under their limit.
        val items = listOf(savedItem("Low $stamp", 3, 3), savedItem("Plenty $stamp", 50, 1))
        try {
            openDashboard(null)
            val card = card<DashboardInventoryFragment>()
            val rv = card.view!!.findViewById<RecyclerView>(R.id.recyclerView)
            awaitRow(rv, "Low $stamp")
            assertNull(rv.rowShowing("Plenty $stamp"))

            // Dropping Plenty to 1 meets its limit of 1, so after a refresh it joins the card.
            items[1].apply { quantityAvailable = 1 }.save()
            card.view!!.findViewById<View>(R.id.inventory_refresh).performClick()
            awaitRow(rv, "Plenty $stamp")

            // Tapping the card body puts the full inventory list into mainContainer.
            card.view!!.findViewById<View>(R.id.inventory_parent).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(shown() is InventoryFragment)
        } finally {
            // Both items are deleted even when an assert fails.
            items.forEach { it.delete() }
        }
    }

    @Test
    fun staffSeeTheListWithRatingsWithoutCountsAndOpenOnlyTheirOwnRecord() {
        val staff = openFromCard<DashboardStaffFragment, StaffFragment>("staff", R.id.staff_parent)
        val rv = staff.view!!.findViewById<RecyclerView>(R.id.staff_rv)
        val adminRow = awaitRow(rv, "Admin Seed")
        val admin = ParseUser.getQuery().whereEqualTo("username", "admin").first as User
        // The row shows the stored Double rating as a Float.
        assertEquals(admin.rating.toFloat(), adminRow.findViewById<RatingBar>(R.id.item_staff_ratingbar).rating)
        // A staff user sees ratings but not the counts.
        assertFalse(adminRow.findViewById<View>(R.id.item_parent_thumb_count).isShown)

        adminRow.performClick()
        // Tapping someone else's row starts nothing for a staff user.
        assertNull(shadowOf(dashboard.get()).nextStartedActivity)
        awaitRow(rv, "Staff Seed").performClick()
        val own = dashboard.startNext<ViewStaffActivity>().get()
        assertEquals("Staff", own.update_staff_et_fname.text.toString())
        // The user's own record shows footerparent and hides the performance button.
        assertTrue(own.footerparent.isShown)
        assertFalse(own.parent_performance_button.isShown)
    }

    @Test
    fun adminsSeeTheCountsAndOpenAnyoneReadOnlyWithThePerformanceButton() {
        val staff = openFromCard<DashboardStaffFragment, StaffFragment>("admin", R.id.staff_parent)
        val row = awaitRow(staff.view!!.findViewById(R.id.staff_rv), "Staff Seed")
        // Admins see both counts on each row.
        assertTrue(row.findViewById<View>(R.id.item_parent_thumb_count).isShown)
        assertTrue(row.findViewById<View>(R.id.item_staff_circlecount).isShown)

        row.performClick()
        val other = dashboard.startNext<ViewStaffActivity>().get()
        assertEquals("Staff", other.update_staff_et_fname.text.toString())
        // Another user's record opens with footerparent hidden and the performance button shown.
        assertFalse(other.footerparent.isShown)
        assertTrue(other.parent_performance_button.isShown)
    }

    @Test
    fun ownProfileEditNeedsTheJobTitleAndTheSavedNameShowsInTheList() {
        val me = logIn("frontoffice")
        // Keeps each field's current value, or null when unset; the finally block removes the null
        // ones rather than putting null.
        val kept = listOf("lastName", "jobTitle", "address", "city", "state", "contactNumber", "zipCode").associateWith { me.get(it) }
        // A known contact number is saved first so that the form has something to show.
        me.apply { contactNumber = 5550100L }.save()
        val staff = openFromCard<DashboardStaffFragment, StaffFragment>("frontoffice", R.id.staff_parent)
        val rv = staff.view!!.findViewById<RecyclerView>(R.id.staff_rv)
        awaitRow(rv, "Front office Seed").performClick()
        val controller = dashboard.startNext<ViewStaffActivity>()
        val view = controller.get()
        try {
            assertEquals("5550100", view.update_staff_et_contact.text.toString())
            // The zip code is typed as text and checked later as the Int 10115.
            view.update_staff_et_zip.setText("10115")
            // A job title of one space counts as empty.
            view.update_staff_et_jobtitle.setText(" ")
            view.update_staff_btn_save.performClick()
            assertEquals(view.getString(R.string.view_staff_activity_job_title_field_empty_toast_message), latestToast())

            val lastName = "Desk${System.nanoTime()}"
            view.update_staff_et_lname.setText(lastName)
            view.update_staff_et_jobtitle.setText("Night auditor")
            view.update_staff_btn_save.performClick()
            awaitUntil("the profile saved") { view.isFinishing }
            controller.finishTo(dashboard)
            // the row shows the saved name at once, before the list is fetched again
            assertNotNull(rv.rowShowing("Front office $lastName"))
            val saved = ParseUser.getQuery().get(me.objectId) as User
            assertEquals("Night auditor", saved.jobTitle)
            assertEquals(10115, saved.zipCode)
            // The contact number comes through the form unchanged.
            assertEquals(5550100L, saved.contactNumber)
        } finally {
            kept.forEach { (key, value) -> if (value == null) me.remove(key) else me.put(key, value) }
            me.save()
        }
    }

    @Test
    fun aStaffRecordOpenedWhenNoOneIsSignedInReturnsToTheLoginForm() {
        val viewStaff = Robolectric.buildActivity(ViewStaffActivity::class.java).setup().get()
        // peekNextStartedActivity leaves the intent queued, so every poll sees the same first
        // start.
        awaitUntil("the login form") { shadowOf(viewStaff).peekNextStartedActivity()?.component?.className == AuthActivity::class.java.name }
    }

    @Test
    fun adminAddsACorrectionThatIsListedAndLowersTheRating() {
        logIn("admin")
        val target = ParseUser.getQuery().include("role").whereEqualTo("username", "frontoffice").first as User
        // Kept both to restore the rating and to compute the drops expected below.
        val before = target.rating
        // Corrections for the seed hotel addressed to target. The same query gets a title filter
        // added later.
        val corrections = ParseQuery.getQuery(PerformanceCorrections::class.java)
                .whereEqualTo("hotelID", ParseObject.createWithoutData(Hotel::class.java, "seedHotel"))
                .whereEqualTo("to", target)
        val listed = corrections.count()
        // Posted as a sticky event before the activity is built, so it is already there when the
        // activity starts.
        bus.postSticky(EditStaffEvent(target))
        val viewStaff = Robolectric.buildActivity(ViewStaffActivity::class.java).setup()
        viewStaff.get().update_staff_btn_performance.performClick()
        val performance = viewStaff.startNext<PerformanceDetailsActivity>().get()
        val rv = performance.findViewById<RecyclerView>(R.id.performance_details_rv)
        // An adapter appears once the corrections have loaded.
        awaitUntil("the corrections") { rv.adapter != null }
        assertEquals("Front office Seed", performance.findViewById<TextView>(R.id.performance_details_text_name).text.toString())
        assertEquals(listed, rv.adapter!!.itemCount)
        // The empty view shows exactly when there are no corrections.
        assertEquals(listed == 0, performance.findViewById<View>(R.id.empty_view).isShown)

        fun addDialog(): DialogFragment {
            shadowOf(performance).clickMenuItem(R.id.menu_performance_add)
            // Idling lets the fragment transaction commit so that the tagged dialog can be found.
            shadowOf(Looper.getMainLooper()).idle()
            return performance.supportFragmentManager.findFragmentByTag("PerformanceDetailsAddDialog") as DialogFragment
        }
        try {
            val dialog = addDialog()
            val save = dialog.view!!.findViewById<View>(R.id.performance_details_save)
            save.performClick()
            // The title is checked before the comment.
            assertEquals("please enter the title", latestToast())
            val title = "Late ${System.nanoTime()}"
            dialog.view!!.findViewById<EditText>(R.id.performance_details_title).setText(title)
            save.performClick()
            assertEquals("please enter the comment", latestToast())
            dialog.view!!.findViewById<EditText>(R.id.performance_details_comment).setText("Came in at ten")
            save.performClick()

            awaitRow(rv, title)
            assertFalse(performance.findViewById<View>(R.id.empty_view).isShown)
            assertEquals("Came in at ten", corrections.whereEqualTo("title", title).first.comments)
            // a copy of its own: fetching target would refresh the screen's user as well
            val rating = { (ParseUser.getQuery().get(target.objectId) as User).rating }
            // Each correction lowers the rating by 0.5 but never below 0. For example, 3.0 becomes
            // 2.5 and 0.3 becomes 0.0.
            awaitUntil("the rating to drop") { rating() == maxOf(before - 0.5, 0.0) }
            awaitUntil("the screen's user to have it") { performance.selectedUser.rating == maxOf(before - 0.5, 0.0) }

            // a second correction on the same screen lowers it again
            addDialog().view!!.run {
                findViewById<EditText>(R.id.performance_details_title).setText("$title again")
                findViewById<EditText>(R.id.performance_details_comment).setText("Came in at eleven")
                findViewById<View>(R.id.performance_details_save).performClick()
            }
            awaitRow(rv, "$title again")
            // Two corrections lower it by 1.0 in total. For example, 3.0 becomes 2.0 and 0.8
            // becomes 0.0.
            awaitUntil("the rating to drop again") { rating() == maxOf(before - 1.0, 0.0) }
        } finally {
            // Puts target's rating back to the value read at the start, through the backend's
            // updateCorrection function.
            ParseCloud.callFunction<Any>("updateCorrection", mapOf("objectId" to target.objectId, "rating" to before))
        }
    }

    @Test
    fun aUserWithoutCorrectionsIsDoingAGreatJob() {
        val newcomer = User().apply {
            username = "newcomer${System.nanoTime()}"
            setPassword(PASSWORD)
            firstName = "Nora"
        }
        // A newly signed-up user has no corrections; signUp leaves them signed in, so they are
        // logged out before admin signs in.
        newcomer.signUp()
        ParseUser.logOut()
        logIn("admin")
        bus.postSticky(LaunchPerformanceDetailsActivityEvent(newcomer))
        val performance = start<PerformanceDetailsActivity>()
        val greatJob = performance.findViewById<TextView>(R.id.empty_view_user_name)
        awaitUntil("the empty text") { greatJob.isShown }
        // The empty text is built from the first name.
        assertEquals("Nora is doing a great job!!", greatJob.text.toString())
    }

    @Test
    fun dashboardStaffCardCountsWhoIsSignedInRefreshesAndOpensStaff() {
        // Marking frontoffice as signed in makes them count as available for the day.
        val me = logIn("frontoffice").apply { signedIn = true }
        me.save()
        try {
            openDashboard(null)
            val card = card<DashboardStaffFragment>()
            val rv = card.view!!.findViewById<RecyclerView>(R.id.recyclerView)
            awaitRow(rv, "Front office")
            // The number in the text equals the rows the card lists.
            assertEquals("Staff available for the day: ${rv.adapter!!.itemCount}",
                    card.view!!.findViewById<TextView>(R.id.staffs_available).text.toString())

            me.signedIn = false
            me.save()
            card.view!!.findViewById<View>(R.id.staff_refresh).performClick()
            // After signedIn is cleared and the card refreshes, the row must leave.
            awaitUntil("the refreshed card") { rv.rowShowing("Front office") == null }

            card.view!!.findViewById<View>(R.id.staff_parent).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(shown() is StaffFragment)
        } finally {
            // Cleared again so that a failed run does not leave frontoffice available.
            me.signedIn = false
            me.save()
        }
    }

    private fun openDashboard(username: String?) {
        // With null, whoever is already signed in stays signed in.
        if (username != null) logIn(username)
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The fragment the dashboard currently shows; !! fails the test when there is none.
     */
    private fun shown(): Fragment = dashboard.get().supportFragmentManager.findFragmentById(R.id.mainContainer)!!

    /**
     * Cards are children of the shown fragment, and the first one of type C is taken.
     */
    private inline fun <reified C : Fragment> card(): C =
            shown().childFragmentManager.fragments.first { it is C } as C

    /** Signs [username] in, opens the dashboard and taps the card of type [C] on its [parent]. */
    private inline fun <reified C : Fragment, reified S : Fragment> openFromCard(username: String, parent: Int): S {
        openDashboard(username)
        card<C>().view!!.findViewById<View>(parent).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // S must be the fragment the tap puts into mainContainer; any other type throws
        // ClassCastException.
        return shown() as S
    }

    /**
     * Saved at once for the seed hotel with the given stock and limit; callers delete it
     * themselves.
     */
    private fun savedItem(name: String, quantity: Int, alertLimit: Int) = InventoryDetails().apply {
        hotelID = ParseObject.createWithoutData(Hotel::class.java, "seedHotel")
        productName = name
        quantityAvailable = quantity
        this.alertLimit = alertLimit
        save()
    }

    /** Grants storage, taps "gallery" and answers the picker with a small PNG, as the gallery app does. */
    private fun pickFromGallery(activity: Activity) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.pick_from_gallery).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // A real 16x16 PNG is encoded with ImageIO, so code that decodes the picked image gets
        // valid data.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", it) }
        // nanoTime gives each call its own content uri, so the streams registered by different
        // calls stay apart.
        val picked = Uri.parse("content://media/external/images/media/${System.nanoTime()}")
        shadowOf(activity.contentResolver).registerInputStream(picked, ByteArrayInputStream(png.toByteArray()))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
    }

    /** Taps [anchor] and picks [title] from the popup menu it shows. */
    private fun choose(anchor: View, title: String) {
        anchor.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The popup shows its menu as a ListView somewhere inside its content view, and listView
        // searches for it.
        val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.listView()!!
        // first throws when no item has this exact title.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).title == title }
        list.performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first: a ListView returns itself, and a group returns the first ListView found among
     * its children in order.
     */
    private fun View.listView(): ListView? = this as? ListView
            ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).mapNotNull { group.getChildAt(it).listView() }.firstOrNull() }

    /** Opens the activity this one has just started, as Android does: this one pauses, then stops behind it. */
    private inline fun <reified A : Activity> ActivityController<out Activity>.startNext(): ActivityController<A> {
        val intent = shadowOf(get()).nextStartedActivity
        // Checks that the started activity is of type A before building it from the same intent.
        assertEquals(A::class.java.name, intent.component!!.className)
        // Pause, set up the next one, then stop, so the new activity is resumed before the old one
        // stops.
        pause()
        val next = Robolectric.buildActivity(A::class.java, intent).setup()
        stop()
        shadowOf(Looper.getMainLooper()).idle()
        return next
    }

    /** This finished activity leaves, and [back] comes to the front again. */
    private fun ActivityController<out Activity>.finishTo(back: ActivityController<out Activity>) {
        // This one pauses, back is restarted and resumed, and only then does this one stop and get
        // destroyed.
        pause()
        back.restart().resume()
        stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitRow(rv: RecyclerView, text: String): View {
        // rowShowing runs once more after the wait to return the row it found.
        awaitUntil("a row showing $text") { rv.rowShowing(text) != null }
        return rv.rowShowing(text)!!
    }

    /** The row that shows [text], laid out on a 1080x1920 screen, or null. */
    private fun RecyclerView.rowShowing(text: String): View? {
        for (position in 0 until (adapter?.itemCount ?: 0)) {
            // Scrolling to each position before layout brings it on screen and binds it, so lists
            // longer than 1920 pixels can be searched too.
            scrollToPosition(position)
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
            // A position still unbound after layout is skipped.
            val row = findViewHolderForAdapterPosition(position)?.itemView ?: continue
            // Only a whole text matches: "Towels" does not match a TextView reading "Towels 2".
            if (text in row.texts()) return row
        }
        return null
    }

    /**
     * EditText and Button are TextViews, so their texts count as well; a TextView's own text ends
     * the search on that branch.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
