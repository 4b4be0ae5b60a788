/*
 * Loads and shows one room's preventive-maintenance checklist for the current calendar quarter,
 * driven by event-bus round trips. The sticky launch event sets the room and asks for its rows.
 * The response either shows those rows or, when none belong to this quarter, asks for the hotel's
 * checklist items, builds fresh rows from them and asks for them to be saved, showing them once
 * the save succeeds. listOfNewRoomChecklist carries the built rows from the item response to the
 * save response. A missing Parse user on resume, or a global logout event, clears the cached hotel
 * data and returns to AuthActivity.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import com.parse.ParseUser
import com.galvotec.app.ActionTakenChangedEventResponse
import com.galvotec.app.AppData
import com.galvotec.app.GetAllChecklistItemEventRequest
import com.galvotec.app.GetAllChecklistItemEventResponse
import com.galvotec.app.GetAllRoomChecklistEventRequest
import com.galvotec.app.GetAllRoomChecklistEventResponse
import com.galvotec.app.LaunchPreventiveMaintenanceEvent
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.Room
import com.galvotec.app.RoomChecklist
import com.galvotec.app.SaveAllCheckListToRoomEventRequest
import com.galvotec.app.SaveAllCheckListToRoomEventResponse
import com.galvotec.app.SelectedHotel
import com.galvotec.app.base.App
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.job.LogoutJob
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import gtd.utils.visible
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_preventive_maintenance.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import timber.log.Timber

/**
 * The preventive-maintenance checklist of the room named by the sticky
 * LaunchPreventiveMaintenanceEvent for the current quarter. A room with no rows for the quarter
 * gets one row per ChecklistItem of the hotel.
 */
class PreventiveMaintenanceActivity : BaseActivity() {

    /**
     * A singleton from AdapterModule, so every instance of this activity shares it;
     * populateChecklist replaces its contents rather than adding to them.
     */
    @Inject lateinit var preventiveMaintenanceAdapter: PreventiveMaintenanceAdapter

    /**
     * Set by the sticky launch event before any request is posted, so the response handlers can
     * read it; reading it before that throws.
     */
    lateinit var mRoom: Room
    /**
     * Rows built from checklist items and kept until the save response shows them; empty until the
     * item response arrives.
     */
    private var listOfNewRoomChecklist: List<RoomChecklist> = emptyList()
    /**
     * First day of the current quarter at midnight: in August, (8 - 1) / 3 * 3 + 1 = 7, so July 1.
     * It is fixed when the activity is constructed, so a screen left open across a quarter
     * boundary keeps the old quarter.
     */
    private val quarterStart: DateTime = DateTime.now().let {
        it.withDate(it.year, (it.monthOfYear - 1) / 3 * 3 + 1, 1).withTimeAtStartOfDay()
    }
    /**
     * Quarter number 1 to 4 as text, sent as the period: for July, (7 - 1) / 3 + 1 = 3, shown in
     * the title as Q3.
     */
    private val quarterPosition = ((quarterStart.monthOfYear - 1) / 3 + 1).toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.getInstance().component.inject(this)
        setContentView(R.layout.activity_preventive_maintenance)
        title = getString(R.string.preventive_maintenance)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        preventive_maintenance_list.setAdapter(preventiveMaintenanceAdapter)
    }

    /**
     * Sticky, so the room arrives even when the event was posted before this activity registered;
     * the event stays on the bus unless removed, so a recreated activity loads the same room
     * again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLaunchPreventiveMaintenanceEvent(event: LaunchPreventiveMaintenanceEvent) {
        mRoom = event.room
        title = "${getString(R.string.preventive_maintenance)}      (Room: ${mRoom.name}, Q$quarterPosition)"
        // The dialog stays up through the possible item and save round trips, and each ending path
        // hides it.
        showLoading(message = getString(R.string.preventive_maintenance_activity_loading_checklist_dialog))
        eventBus.post(GetAllRoomChecklistEventRequest(mRoom, quarterPosition))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetAllRoomChecklistEventResponse(event: GetAllRoomChecklistEventResponse) {
        Timber.i("onGetAllRoomChecklistEventResponse size = %s", event.list.size)
        if (event.status) {
            // Rows of the same quarter of an earlier year are not this period's
            val list = event.list.filter { !it.createdAt.before(quarterStart.toDate()) }
            // No rows at all, or only older ones, start the creation of this quarter's rows.
            if (list.isEmpty()) {
                eventBus.post(GetAllChecklistItemEventRequest())
            } else {
                showLoading(false)
                populateChecklist(list)
            }
        } else {
            showLoading(false)
            event.message.showAsToast()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetAllChecklistItemEventResponse(event: GetAllChecklistItemEventResponse) {
        Timber.i("onGetAllChecklistItemEventResponse size = %s", event.list.size)
        // A success with no items also takes the else branch, which shows the empty view but no
        // toast, as there is no error message to report.
        if (event.status && event.list.isNotEmpty()) {
            // Each new row takes the hotel and checklist from its item, is tied to this room and
            // quarter, and starts incomplete; 5 items give 5 rows.
            listOfNewRoomChecklist = event.list.map {
                RoomChecklist().apply {
                    hotelID = it.hotelID
                    checklist = it.checklist
                    checklistItem = it
                    room = mRoom
                    period = quarterPosition
                    completed = false
                }
            }
            // The rows are shown only after the save response reports success.
            eventBus.post(SaveAllCheckListToRoomEventRequest(listOfNewRoomChecklist))
        } else {
            showLoading(false)
            populateChecklist(emptyList())
            if (!event.status) event.message.showAsToast()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveAllCheckListToRoomEventResponse(event: SaveAllCheckListToRoomEventResponse) {
        // Ends the loading begun by the launch event, on success and failure alike.
        showLoading(false)
        if (event.status) {
            // Shows the rows kept by onGetAllChecklistItemEventResponse; a failed save shows only
            // its message and leaves the adapter as it was.
            populateChecklist(listOfNewRoomChecklist)
        } else {
            event.message.showAsToast()
        }
    }

    /**
     * Rows whose checklist is null are dropped. The first row's Checklist instance in each group
     * is used both as the set entry and as the map key, so the adapter finds each group's rows
     * with the same instance it lists.
     */
    private fun populateChecklist(list: List<RoomChecklist>) {
        // Grouped by objectId: each row holds its own instance of the same Checklist
        val groups = list.filter { it.checklist != null }.groupBy { it.checklist!!.objectId }.values
        preventiveMaintenanceAdapter.listOfChecklist = groups.map { it.first().checklist!! }.toSet()
        // Cleared because the singleton adapter still holds the rows of the room shown before.
        preventiveMaintenanceAdapter.mapOfRoomChecklist.clear()
        groups.forEach { preventiveMaintenanceAdapter.mapOfRoomChecklist[it.first().checklist!!] = it }
        preventiveMaintenanceAdapter.notifyDataSetChanged()
        // The empty view shows only when no row has a checklist.
        preventive_maintenance_empty_view.visible(groups.isEmpty())
        // Runs after notifyDataSetChanged, so every group of the new data starts expanded.
        for (i in 0 until preventiveMaintenanceAdapter.groupCount) preventive_maintenance_list.expandGroup(i)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionTakenChangedEventResponse(event: ActionTakenChangedEventResponse) {
        // Only redraws the list; no reload is requested.
        preventiveMaintenanceAdapter.notifyDataSetChanged()
        if (event.isAddedToMaintenance) {
            getString(R.string.preventive_maintenance_activity_added_to_maintenance_toast_message).showAsToast()
        }
    }

    /**
     * Up finishes the activity; the item still goes on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Catches a session that ended while this screen was in the background.
        if (ParseUser.getCurrentUser() == null) {
            showLoading(true)
            logOutUserSession()
        }
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event.
     */
    @Subscribe
    fun onLogOutGloballyEvent(event: LogOutGlobally) {
        Timber.i("onLogOutGloballyEvent")
        logOutUserSession()
    }

    /**
     * On success it clears the cached room statuses, floors, buildings and selected hotel, so the
     * next user starts empty, then replaces this screen with AuthActivity. On failure the user
     * stays here.
     */
    private fun logOutUserSession() {
        Timber.i("logOutUserSession")
        ParseUser.logOutInBackground {
            showLoading(false)
            if (it.isSuccess()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    LogoutJob.cancelJob()
                }
                AppData.roomStatus.clear()
                AppData.floors.clear()
                AppData.building.clear()
                SelectedHotel.clear()
                SelectedHotel.currentHotel = null
                "User session expired".showAsToast()
                startActivity(Intent(this@PreventiveMaintenanceActivity, AuthActivity::class.java))
                finish()
            } else {
                "SingOut failed".showAsToast()
            }
        }
    }
}
