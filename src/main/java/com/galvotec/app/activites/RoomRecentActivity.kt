/*
 * Shows recent task activity for one room. A sticky room-selection event shows a loading dialog,
 * sets the title and posts a request on the event bus. The matching response event hides the
 * dialog and binds the returned tasks into the list, or toasts the message on failure. On resume
 * without a Parse user, or on a global logout event, the session is ended, cached hotel data is
 * cleared and the auth screen opens.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import com.github.nitrico.lastadapter.LastAdapter
import com.parse.LogOutCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.BR
import com.galvotec.app.GetAllRoomsRecentActivityEventRequest
import com.galvotec.app.GetAllRoomsRecentActivityEventResponse
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.OnRoomSelectedEvent
import com.galvotec.app.R
import com.galvotec.app.Room
import com.galvotec.app.SelectedHotel
import com.galvotec.app.Task
import com.galvotec.app.databinding.ItemRecentActivitiesMainBinding
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.job.LogoutJob
import gtd.utils.customRoundImage
import gtd.utils.formatDate
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import kotlinx.android.synthetic.main.activity_room_recent.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class RoomRecentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_recent)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Because the subscription is sticky, the last posted room-selection event is delivered when
     * this activity registers, even if it was posted before the activity opened.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRoomSelectedEvent(event: OnRoomSelectedEvent) {
        Timber.i("OnRoomSelectedEvent room name = %s ", event.room.name)
        showLoading(
                message = getString(R.string.room_recent_activity_loading_recent_activity_dialog))
        populateRecentActivities(event.room)
    }

    private fun populateRecentActivities(room: Room) {

        Timber.i("populateRecentActivities room name = %s ", room.name)

        // For a room named 101, the title becomes the localized title string, six spaces, then
        // (Room: 101).
        this.title =
                "${getString(R.string.room_recent_activity_title)}      (Room: ${room.name})"

        // The reply is handled in onGetAllRoomsRecentActivityEventResponse, which also closes the
        // dialog opened by the caller.
        eventBus.post(GetAllRoomsRecentActivityEventRequest(room))
    }

    @Subscribe
    fun onGetAllRoomsRecentActivityEventResponse(event: GetAllRoomsRecentActivityEventResponse) {
        // The dialog is closed before status is checked, so it goes away on both success and
        // failure.
        showLoading(false)
        recent_rv.isNestedScrollingEnabled = false
        if (event.status) {
            // A new LastAdapter is built on each response, which replaces any adapter the list
            // already held.
            LastAdapter.with(event.list, BR.task)
                    .map<Task, ItemRecentActivitiesMainBinding>(R.layout.item_recent_activities_main) {
                        onBind {
                            // LastAdapter sets the binding's task before onBind runs, and the
                            // non-null assertion relies on that order.
                            val task: Task = binding.task!!
                            view.findViewById<TextView>(R.id.ra_datentime).text =
                                    task.createdAt.formatDate()
                            view.findViewById<ImageView>(R.id.ra_image).customRoundImage(task.assignedTo?.profilePic,
                                    R.drawable.default_profile_picture)
                            // A task with no initial room status shows the local ready icon in
                            // place of a remote one.
                            if (task.initialRoomStatus != null) {
                                view.findViewById<ImageView>(R.id.status_img)
                                        .setImageUsingPicasso(
                                                task.initialRoomStatus?.iconUrl)
                            } else {
                                view.findViewById<ImageView>(R.id.status_img)
                                        .setImageResource(R.drawable.ready_enable)
                            }
                        }
                    }
                    .into(recent_rv)
        } else {
            event.message.showAsToast()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! throws if null is passed, and super is still called after home closes the screen.
        when (item!!.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Checking user session on each activity lyfecycle
     */

    override fun onResume() {
        super.onResume()

        // A missing Parse user means the session is gone; the dialog shown here is hidden again in
        // the logout callback.
        if (ParseUser.getCurrentUser() == null) {
            showLoading(true)
            logOutUserSession()
        }
    }

    @Subscribe
    fun onLogOutGlobally(event: LogOutGlobally) {
        Timber.i("onLogOutGlobally")
        logOutUserSession()
    }

    // user logout
    private fun logOutUserSession() {
        Timber.i("logOutUserSession")

        ParseUser.logOutInBackground(object : LogOutCallback {

            override fun done(e: ParseException?) {
                Timber.i("logOutUserSession %s", e.isSuccess())
                showLoading(false)

                if (e.isSuccess()) {

                    // LogoutJob is cancelled only below Android O.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        LogoutJob.cancelJob()
                    }

                    // Shared caches and the selected hotel are cleared before the auth screen
                    // opens, so nothing from the old session carries over.
                    AppData.roomStatus.clear()
                    AppData.floors.clear()
                    AppData.building.clear()

                    SelectedHotel.clear()
                    SelectedHotel.currentHotel = null

                    "User session expired".showAsToast()

                    val authActivity = Intent(
                            this@RoomRecentActivity, AuthActivity::class.java)
                    startActivity(authActivity)
                    finish()
                } else {
                    "SingOut failed".showAsToast()
                }
            }
        })
    }
}
