/*
 * Covers sign-in, session expiry, password reset, sign-out, hotel switching and the chat entry
 * under Robolectric against the Parse backend. Screens start as a launch would: next takes the
 * intent the current activity started and builds that activity, so chains such as login then
 * dashboard follow the app's own navigation. A kept session is set up by writing
 * UserSession.lastLoginTime before AuthActivity starts, because the form decides from it whether
 * to go straight to the dashboard. card and text read the dashboard's child fragments and views
 * for the polled checks.
 */
package com.galvotec.app

import android.app.Activity
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.app.ProgressDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvotec.app.activites.AuthActivity
import com.galvotec.app.activites.DashboardActivity
import com.galvotec.app.fragments.DashboardFragment
import com.galvotec.app.fragments.MessagingFragment
import com.galvotec.app.job.LogoutJob
import com.evernote.android.job.JobManager
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import kotlinx.android.synthetic.main.activity_auth.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

class StartJobsTest : BackendTest() {

    @Test
    fun theStartShowsTheLoginForm() {
        val auth = start<AuthActivity>()
        assertEquals(View.VISIBLE, auth.auth_parent.visibility)
        assertEquals(View.VISIBLE, auth.auth_password.visibility)
        assertEquals(auth.getString(R.string.auth_activity_login_hint_sign_in), auth.auth_login.text.toString())
    }

    @Test
    fun logInWithASeededAccountOpensTheDashboardWhoseCardsFillFromTheBackend() {
        val auth = start<AuthActivity>()
        signIn(auth, "admin", PASSWORD)
        val dashboard = next(auth) as DashboardActivity
        // The login finishes AuthActivity once the dashboard is started.
        assertTrue(auth.isFinishing)
        assertEquals("admin", ParseUser.getCurrentUser().username)
        assertTrue(mainScreen(dashboard) is DashboardFragment)

        // The cards load in the background: the room total needs at least one room (first digit
        // 1-9), and the staff line is checked only for its fixed prefix.
        awaitUntil("the cards to fill") {
            card(dashboard, R.id.dashboard_task).findViewById<View>(R.id.progress).visibility == View.GONE &&
                    text(dashboard, R.id.total_rooms).matches(Regex("Total Rooms [1-9][0-9]*")) &&
                    text(dashboard, R.id.staffs_available).startsWith("Staff available for the day: ") &&
                    rows(card(dashboard, R.id.dashboard_inventory).findViewById(R.id.recyclerView)) > 0 &&
                    text(dashboard, R.id.briefing_title).isNotBlank()
        }
        // the rooms card has a row per room status
        assertEquals(AppData.roomStatus.size, rows(card(dashboard, R.id.dashboard_rooms).findViewById(R.id.recyclerView)))
        val admin = ParseUser.getCurrentUser()
        // signedIn is written to the backend after the login and can lag behind it, so it is
        // polled.
        awaitUntil("the user to be signed in on the backend") { (ParseUser.getQuery().get(admin.objectId) as User).signedIn == true }
    }

    @Test
    fun anArchivedUserIsRefusedAndLoggedOutAndTheFormStaysUsable() {
        // A unique archived user is made through sign-up and then logged out, so the form starts
        // without a current user.
        val username = "archived${System.nanoTime()}"
        User().apply {
            this.username = username
            setPassword(PASSWORD)
            archived = true
            hotelID = ParseObject.createWithoutData(Hotel::class.java, "seedHotel")
        }.signUp()
        ParseUser.logOut()
        val auth = start<AuthActivity>()
        signIn(auth, username, PASSWORD)
        // The refusal comes after the server login, so the user must be logged out again and no
        // screen started.
        awaitUntil("the refusal") { latestToast() == "User not found" }
        assertNull(ParseUser.getCurrentUser())
        assertFalse(auth.loadingDialog.isShowing)
        assertNull(shadowOf(auth).nextStartedActivity)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val auth = start<AuthActivity>()
        signIn(auth, "admin", "wrong-password")
        awaitUntil("the server's message") { latestToast() == "Invalid username/password." }
        assertNull(ParseUser.getCurrentUser())
        assertNull(shadowOf(auth).nextStartedActivity)
    }

    @Test
    fun aUsernameOrPasswordUnderThreeCharactersShowsTheToastAndPostsNothing() {
        val auth = start<AuthActivity>()
        val recorder = Recorder()
        bus.register(recorder)
        // " ab " is refused for its username and "pw" for its password; the first only fails if
        // the spaces are dropped, and neither attempt may post a SignInRequest.
        signIn(auth, " ab ", PASSWORD)
        assertEquals(auth.getString(R.string.auth_activity_username_password_wrong_toast_message), latestToast())
        signIn(auth, "admin", "pw")
        assertEquals(auth.getString(R.string.auth_activity_username_password_wrong_toast_message), latestToast())
        // Exactly two toasts, one per attempt.
        assertEquals(2, ShadowToast.shownToastCount())
        assertTrue(recorder.events.none { it is SignInRequest })
    }

    @Test
    fun resetPasswordWithTheBoxTickedSendsTheMailAndShowsTheAlert() {
        // The mail log gets a line per mail sent; counting lines first lets the check below look
        // only at new ones.
        val mails = File("stubs/parse-server/run/mail.log")
        val before = if (mails.exists()) mails.readLines().size else 0
        val auth = start<AuthActivity>()
        auth.auth_forgot.performClick()
        assertEquals(View.GONE, auth.auth_password.visibility)
        assertEquals(auth.getString(R.string.auth_activity_login_hint_send_email), auth.auth_login.text.toString())
        // the server refuses a reset without an email
        auth.auth_login.performClick()
        assertEquals(auth.getString(R.string.auth_activity_user_not_found_dialog_message), awaitAlert())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        auth.auth_username.setText("frontoffice@example.com")
        auth.auth_login.performClick()
        assertEquals(auth.getString(R.string.auth_activity_check_your_email_dialog_message), awaitAlert())
        awaitUntil("the mail") {
            mails.exists() && mails.readLines().drop(before).any { "\"to\":\"frontoffice@example.com\"" in it }
        }
    }

    @Test
    fun aSessionKeptUnderEightHoursGoesStraightToTheDashboard() {
        logIn("admin")
        // Eight hours less a minute, i.e. 479 minutes ago, still counts as a kept session.
        UserSession.lastLoginTime = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(8 * 60 - 1)
        val auth = start<AuthActivity>()
        assertEquals(View.GONE, auth.auth_parent.visibility)
        assertTrue(next(auth) is DashboardActivity)
        assertEquals("admin", ParseUser.getCurrentUser().username)
    }

    @Test
    fun aSessionKeptEightHoursShowsTheFormAndIsLoggedOut() {
        val user = logIn("staff")
        // Exactly eight hours is already too old: the form shows and the user is logged out.
        UserSession.lastLoginTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(8)
        val auth = start<AuthActivity>()
        assertEquals(View.VISIBLE, auth.auth_parent.visibility)
        awaitUntil("the logout") { ParseUser.getCurrentUser() == null }
        assertNull(shadowOf(auth).nextStartedActivity)
        val logged = ParseQuery.getQuery(LoggedInTime::class.java).whereEqualTo("user", user)
                .orderByDescending("createdAt").first
        // The stored time is in minutes: 8 hours gives 480.
        assertEquals(480, logged.loggedInTime)
    }

    @Test
    fun signOutReturnsToTheLoginForm() {
        val user = logIn("frontoffice")
        val dashboard = openDashboard()
        // Opening the dashboard schedules one LogoutJob, and signing out must cancel it.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(LogoutJob.TAG).size)
        shadowOf(dashboard).clickMenuItem(R.id.menu_signOut)
        val auth = next(dashboard) as AuthActivity
        assertTrue(dashboard.isFinishing)
        assertEquals(dashboard.getString(R.string.dashboard_activity_signed_out_toast_message), latestToast())
        assertNull(ParseUser.getCurrentUser())
        assertEquals(View.VISIBLE, auth.auth_parent.visibility)
        // Sign-out also clears signedIn on the backend.
        assertEquals(false, (ParseUser.getQuery().get(user.objectId) as User).signedIn)
        assertTrue(JobManager.instance().getAllJobRequestsForTag(LogoutJob.TAG).isEmpty())
    }

    @Test
    fun logOutGloballyFromTheLogoutJobReturnsTheDashboardToTheLoginForm() {
        logIn("staff")
        val dashboard = openDashboard()
        // Nine hours past the login makes the job's check expire the session; it is called
        // directly instead of waiting for the scheduler.
        UserSession.lastLoginTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(9)
        LogoutJob().checkLoginTime()
        val auth = next(dashboard) as AuthActivity
        assertTrue(dashboard.isFinishing)
        assertEquals("User session expired", latestToast())
        assertNull(ParseUser.getCurrentUser())
        assertEquals(View.VISIBLE, auth.auth_parent.visibility)
    }

    @Test
    fun switchHotelOffersTheUsersHotelsAndReloadsTheDashboardForThePickedOne() {
        val seedHotel = ParseObject.createWithoutData(Hotel::class.java, "seedHotel")
        val name = "Annex ${System.nanoTime()}"
        User().apply {
            username = "switch${System.nanoTime()}"
            setPassword(PASSWORD)
            firstName = "Switch"
            lastName = "Test"
            archived = false
            rating = 5.0
            redo = 0
            hotelID = seedHotel
            // The user belongs to two hotels, so the switch dialog must offer exactly those two.
            hotels = listOf(seedHotel, Hotel().apply { this.name = name; archived = false; save() })
        }.signUp()
        val dashboard = openDashboard()
        awaitUntil("the seed hotel's rooms") { text(dashboard, R.id.total_rooms).matches(Regex("Total Rooms [1-9][0-9]*")) }

        shadowOf(dashboard).clickMenuItem(R.id.menu_switch)
        awaitUntil("the hotel list") { ShadowDialog.getLatestDialog() is android.support.v7.app.AlertDialog }
        val list = findView(ShadowDialog.getLatestDialog().window!!.decorView, RecyclerView::class.java)!!
        // AT_MOST lets the list grow to fit its rows, up to 1920 pixels, so every hotel gets a
        // view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        val names = (0 until rows(list)).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
                .associateBy { it.findViewById<TextView>(R.id.item_hotel_name).text.toString() }
        assertEquals(setOf("Seed Hotel", name), names.keys)
        names.getValue(name).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(name, SelectedHotel.currentHotel!!.getString("name"))
        val rooms = card(dashboard, R.id.dashboard_rooms)
        // The new hotel has no rooms, so once it is picked the card shows Total Rooms 0.
        awaitUntil("the picked hotel's rooms") { rooms.findViewById<TextView>(R.id.total_rooms).text.toString() == "Total Rooms 0" }
    }

    @Test
    fun theChatEntryOpensTheMessagingScreenOverTheDashboard() {
        logIn("staff")
        val dashboard = openDashboard()
        shadowOf(dashboard).clickMenuItem(R.id.menu_messaging)
        shadowOf(Looper.getMainLooper()).idle()
        val messaging = mainScreen(dashboard) as MessagingFragment
        // Opening messaging changes the title, and back must restore the dashboard's title.
        assertEquals(dashboard.getString(R.string.messaging_fragment_title), dashboard.title.toString())
        awaitUntil("the user's channels") { !messaging.loadingDialog.isShowing }
        dashboard.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(mainScreen(dashboard) is DashboardFragment)
        assertEquals(dashboard.getString(R.string.dashboard_fragment_title), dashboard.title.toString())
    }

    /**
     * Fills both fields and taps login; callers check the result afterwards.
     */
    private fun signIn(auth: AuthActivity, username: String, password: String) {
        auth.auth_username.setText(username)
        auth.auth_password.setText(password)
        auth.auth_login.performClick()
    }

    private fun awaitAlert(): String {
        // ProgressDialog is a subclass of AlertDialog, so without this check the loading dialog
        // would be taken for the alert.
        awaitUntil("an alert") { ShadowAlertDialog.getLatestAlertDialog().let { it?.isShowing == true && it !is ProgressDialog } }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    /** The kept session of the current user, as after a login: AuthActivity opens the dashboard. */
    private fun openDashboard(): DashboardActivity {
        // A login time of now makes AuthActivity treat the session as kept and open the dashboard.
        UserSession.lastLoginTime = System.currentTimeMillis()
        return next(start<AuthActivity>()) as DashboardActivity
    }

    /** Waits until [from] starts an activity, then starts it as Android would. */
    private fun next(from: Activity): Activity {
        // peek leaves the intent queued, and the next line takes it.
        awaitUntil("${from.javaClass.simpleName} to start a screen") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // setup runs create, start, post-create, resume and visible, as a launch would, then idles
        // for the work they post.
        return Robolectric.buildActivity(cls, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun mainScreen(dashboard: DashboardActivity): Fragment? =
            dashboard.supportFragmentManager.findFragmentById(R.id.mainContainer)

    private fun card(dashboard: DashboardActivity, id: Int): View =
            mainScreen(dashboard)!!.childFragmentManager.findFragmentById(id)!!.view!!

    /**
     * A missing view or a null text gives an empty string, so the polled checks stay false instead
     * of throwing.
     */
    private fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id)?.text?.toString() ?: ""

    /**
     * Depth-first search that checks the root before its children and returns the first match, or
     * null.
     */
    private fun <V : View> findView(root: View, type: Class<V>): V? = when {
        type.isInstance(root) -> type.cast(root)
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { findView(root.getChildAt(it), type) }.firstOrNull()
        else -> null
    }

    /**
     * Counts adapter items, not child views, so rows off screen are included; a list without an
     * adapter gives 0.
     */
    private fun rows(list: RecyclerView): Int = list.adapter?.itemCount ?: 0
}
