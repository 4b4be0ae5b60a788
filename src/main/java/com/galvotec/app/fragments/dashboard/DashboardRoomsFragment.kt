/*
 * Shows a dashboard card that counts the current rooms under each room status. Loading runs as a
 * chain of event-bus requests: room statuses first, then buildings, then rooms. Each response
 * handler posts the next request only if the previous one succeeded. The buildings step stores the
 * non-archived buildings in allBuildingsList, and the rooms step reads that list to keep only
 * rooms in those buildings before counting them against AppData.roomStatus and binding the result.
 */
package com.galvotec.app.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.nitrico.lastadapter.LastAdapter
import com.galvotec.app.AppData
import com.galvotec.app.BR
import com.galvotec.app.Building
import com.galvotec.app.GetALLBuildingsEventRequest
import com.galvotec.app.GetALLBuildingsEventResponse
import com.galvotec.app.GetAllRoomStatusEventRequest
import com.galvotec.app.GetAllRoomStatusEventResponse
import com.galvotec.app.GetAllRoomsInWholeForDashBoardEventRequest
import com.galvotec.app.GetAllRoomsInWholeForDashBoardEventResponse
import com.galvotec.app.R
import com.galvotec.app.Room
import com.galvotec.app.ShowFragmentEvent
import com.galvotec.app.databinding.ItemDashboardRoomsBinding
import com.galvotec.app.fragments.BaseFragment
import com.galvotec.app.fragments.RoomsFragment

import gtd.utils.clearAndAddAll
import gtd.utils.gone
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import gtd.utils.visible

import kotlinx.android.synthetic.main.fragment_dashboard_rooms.*
import kotlinx.android.synthetic.main.item_dashboard_rooms.view.*

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class DashboardRoomsFragment : BaseFragment() {

    /**
     * Non-archived buildings from the latest successful buildings response, replaced on each
     * response and read by the rooms handler as the set of allowed buildings.
     */
    private val allBuildingsList = mutableListOf<Building>()

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.fragment_dashboard_rooms, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)
        // Tapping anywhere on the card opens the full rooms screen.
        rooms_parent.setOnClickListener {
            eventBus.post(ShowFragmentEvent(RoomsFragment()))
        }
        // Refresh restarts the whole three-request chain, the same as the first load below.
        rooms_refresh.setOnClickListener { loadRooms() }
        loadRooms()
    }

    private fun loadRooms() {
        Timber.i("loadRooms")
        // The spinner stays visible across all three requests and is hidden only on a failed
        // status or buildings response, or when the rooms response arrives.
        progress.visible()
        eventBus.post(GetAllRoomStatusEventRequest())
    }

    @Subscribe
    fun onEvent(event: GetAllRoomStatusEventResponse) {
        Timber.i("GetAllRoomStatusEventResponse event status = %s and size = %s", event.status, AppData.roomStatus.size)
        if (event.status) {
            // Buildings are fetched only after statuses succeed, because the rooms step needs the
            // building list to filter against.
            eventBus.post(GetALLBuildingsEventRequest())
        } else {
            progress.gone()
            event.message.showAsToast()
        }
    }

    @Subscribe
    fun onGetALLBuildingsEventResponse(event: GetALLBuildingsEventResponse) {
        Timber.i("onGetALLBuildingsEventResponse status = %s, size  =%s", event.status, event.allBuildings.size)
        if (event.status) {
            // keep only buildings that are not archived
            allBuildingsList.clearAndAddAll(event.allBuildings.filter { it.archived != true })
            // Rooms are requested only after allBuildingsList has been refreshed, so the rooms
            // handler filters against current buildings.
            eventBus.post(GetAllRoomsInWholeForDashBoardEventRequest())
        } else {
            progress.gone()
            event.message.showAsToast()
        }
    }

    @Subscribe
    fun onGetAllRoomsInHoleForDashBoardEventResponse(event: GetAllRoomsInWholeForDashBoardEventResponse) {
        Timber.i("GetAllRoomsInWholeForDashBoardEventResponse event status = %s and size = %s", event.status, event.allRooms.size)
        // The rooms response ends the chain whether it succeeded or failed, so the spinner is
        // hidden before the status check.
        progress.gone()
        if (event.status) {
            val list = mutableListOf<Room>()
            // Comparing with != true keeps rooms whose archived flag is null as well as false.
            val filterRooms = event.allRooms.filter { it.archived != true }
            Timber.i("GetAllRoomsInWholeForDashBoardEventResponse filterRooms = %s", filterRooms.size)
            // With no stored buildings every room is dropped, so the card shows "Total Rooms 0"
            // and a zero count for each status.
            if (allBuildingsList.isNotEmpty()) {
                filterRooms.forEach {
                    // A room is kept only when its building's objectId matches one of the stored
                    // buildings.
                    if (allBuildingsList.map { it.objectId }.contains(it.building?.objectId)) {
                        Timber.i("selected room = %s", it.name)
                        list.add(it)
                    }
                }
            }
            convertAndPopulateList(list)
        } else {
            event.message.showAsToast()
        }
    }

    private fun convertAndPopulateList(allRooms: List<Room>) {
        Timber.i("convertAndPopulateList roomsSize = %s", allRooms.size)
        // The total counts every kept room, including rooms whose status matches no
        // AppData.roomStatus entry, so it can exceed the sum of the per-status counts: for
        // example, 5 rooms with one unmatched status show a total of 5 but counts that sum to 4.
        val numberOfRoomsString = "Total Rooms ${allRooms.size}"
        total_rooms.text = numberOfRoomsString
        // One item is made per entry in AppData.roomStatus, in that order, even when the count is
        // zero; for example, statuses A and B with rooms of status A, A and B give counts 2 and 1.
        val roomItems = AppData.roomStatus.map {
            val roomsWithStatus = allRooms.filter { room -> room.roomStatus.objectId == it.objectId }
            DashboardRoomItem(
                iconUrl = it.iconUrl,
                roomStatus = it.name,
                numberOfRooms = roomsWithStatus.size
            )
        }
        populateList(roomItems)
    }

    private fun populateList(roomItems: List<DashboardRoomItem>) {
        Timber.i("populateList")
        // A new adapter is attached on each call, replacing the previous list, and onBind loads
        // the status icon into the row image.
        LastAdapter.with(roomItems, BR.room)
            .map<DashboardRoomItem, ItemDashboardRoomsBinding>(R.layout.item_dashboard_rooms) {
                onBind {
                    val room = binding.room
                    view.room_status_img.setImageUsingPicasso(room?.iconUrl)
                }
            }.into(recyclerView)
    }
}
