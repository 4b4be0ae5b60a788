/*
 * Shows a hotel's rooms by building and floor, and lets admins and superadmins pick rooms across
 * floors and send them to AssignTaskActivity. Loading is a chain of event-bus requests and
 * @Subscribe responses: onResume asks for room statuses, their response asks for hotel details and
 * draws the status grid, the hotel response asks for buildings, and the buildings response builds
 * floors and loads floor 1. With a hotel access token, postFloorChangeEvent first goes through
 * Parse cloud functions before posting the room and task requests; without one it posts them at
 * once. AppData.building and AppData.floors back the two selector lists, RoomsAdapter.assignToggle
 * is a shared flag for assign mode, and selectedRoomsList carries picks from one floor to the
 * next.
 */
package com.galvotec.app.fragments

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseCloud
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.AssignTaskEventRequest
import com.galvotec.app.BR
import com.galvotec.app.Building
import com.galvotec.app.BuildingName
import com.galvotec.app.FloorName
import com.galvotec.app.GetALLBuildingsEventRequest
import com.galvotec.app.GetALLBuildingsEventResponse
import com.galvotec.app.GetALLRoomsEventRequest
import com.galvotec.app.GetALLRoomsEventResponse
import com.galvotec.app.GetAllRoomStatusEventRequest
import com.galvotec.app.GetAllRoomStatusEventResponse
import com.galvotec.app.GetAllTaskEventRequest
import com.galvotec.app.GetAllTaskEventResponse
import com.galvotec.app.GetCurrentHotelDetailsEventRequest
import com.galvotec.app.GetCurrentHotelDetailsEventResponse
import com.galvotec.app.Hotel
import com.galvotec.app.R
import com.galvotec.app.RoomStatus
import com.galvotec.app.RoomStatusChangeEventRequest
import com.galvotec.app.RoomStatusChangeEventResponse
import com.galvotec.app.SelectedHotel
import com.galvotec.app.ShowLoadingEvent
import com.galvotec.app.Task
import com.galvotec.app.User
import com.galvotec.app.activites.AssignTaskActivity
import com.galvotec.app.adapters.RoomsAdapter
import com.galvotec.app.base.App
import com.galvotec.app.databinding.ItemBuildingBinding
import com.galvotec.app.databinding.ItemFloorBinding
import com.galvotec.app.databinding.ItemRoomStatusBinding

import gtd.utils.clearAndAddAll
import gtd.utils.gone
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import gtd.utils.visible

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_rooms_fragment.*
import kotlinx.android.synthetic.main.item_building.view.*
import kotlinx.android.synthetic.main.item_room_status.view.*

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class RoomsFragment : BaseFragment() {

    // region Local Fields
    companion object {
        fun newInstance() = RoomsFragment()
    }

    /**
     * Set by the injection in onCreate, which must run before onActivityCreated or onResume touch
     * the adapter.
     */
    @Inject lateinit var roomAdapter: RoomsAdapter
    private lateinit var floorAdapter: LastAdapter
    private lateinit var buildingAdapter: LastAdapter

    /**
     * Holds only tasks assigned to the current user and is replaced on every task response.
     */
    var assignedRoomsList: MutableList<Task> = mutableListOf()
    /**
     * Picks saved from floors no longer shown; it is filled before a floor change and drained as
     * the matching rooms load again.
     */
    var selectedRoomsList: MutableList<RoomHolder> = mutableListOf()
    /**
     * Stays null until a hotel details response succeeds, so the event-bus path is taken for rooms
     * until then.
     */
    var currentHotel: Hotel? = null
    // endregion

    // region life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("onCreate")
        super.onCreate(savedInstanceState)
        // Must come before super's consumers use roomAdapter; onActivityCreated and onResume both
        // read it.
        App.getInstance().component.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("onCreateView")
        return inflater?.inflate(R.layout.fragment_rooms_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Timber.i("onActivityCreated")
        super.onActivityCreated(savedInstanceState)

        activity.title = getString(R.string.room_fragment_title)
        // With nobody logged in, a blank User stands in, so the role check below runs instead of
        // failing the cast.
        val currentUser = if (ParseUser.getCurrentUser() != null) ParseUser.getCurrentUser() as User
        else User()
        Timber.i("onActivityCreated cUser = %s", currentUser.objectId)

        // Only superadmins and admins can enter assign mode.
        assignToggle.visible(currentUser.isSuperadmin() or currentUser.isAdmin())
        // A new screen starts out of assign mode, as its buttons show, even if the last one was left in it.
        RoomsAdapter.assignToggle = false

        // Entering assign mode swaps the toggle for the confirm and cancel buttons and sets the
        // flag that RoomsAdapter reads.
        assignToggle.setOnClickListener {
            assign_task.visible()
            assign_cancel.visible()
            assignToggle.gone()
            RoomsAdapter.assignToggle = true
        }

        assign_cancel.setOnClickListener { cancelAssignedTo() }

        assign_task.setOnClickListener {
            // Picks on the shown floor are merged with those carried from other floors, so a room
            // can appear twice; distinctBy collapses that. With carried rooms 101 and 205 and a
            // current pick of 205, the request holds 101 and 205, sorted by name. The request is
            // sticky so AssignTaskActivity can read it after it starts.
            val listOfSelectedRooms = roomAdapter.listOfRooms.filter { it.isSelected }
            selectedRoomsList.addAll(listOfSelectedRooms)

            if (selectedRoomsList.isNotEmpty()) {
                Timber.i("selectedRoomsList size = %s", selectedRoomsList.size)
                eventBus.postSticky(AssignTaskEventRequest(selectedRoomsList.map { it.room }.distinctBy { it.objectId }.sortedBy { it.name }))
                cancelAssignedTo()
                activity.startActivity(Intent(activity, AssignTaskActivity::class.java))
            } else {
                getString(R.string.room_fragment_select_room_toast_message).showAsToast()
            }


        }

        initBuildings()
        initFloors()

        room_rv.setHasFixedSize(true)
        room_rv.adapter = roomAdapter
    }

    /**
     * Leaves assign mode and drops every pick, both in the adapter and in the carried list.
     */
    fun cancelAssignedTo() {
        Timber.i("cancelAssignedTo")
        // With no user, or a user that is not a User, the as? cast gives null and the toggle is
        // hidden.
        assignToggle.visible((ParseUser.getCurrentUser() as? User)?.run { isSuperadmin() or isAdmin() } ?: false)
        RoomsAdapter.assignToggle = false

        val listOfRooms = roomAdapter.listOfRooms
        listOfRooms.forEach { it.isSelected = false }

        roomAdapter.listOfSelectedRooms.clear()
        roomAdapter.notifyDataSetChanged()
        assign_task.visible(false)
        assign_cancel.visible(false)

        // Every room was unselected just above, so the filter is empty and this leaves
        // selectedRoomsList empty.
        selectedRoomsList.let {
            it.clearAndAddAll(roomAdapter.listOfRooms.filter { it.isSelected })
        }
    }

    /**
     * Starts the whole loading chain; used on resume and from the refresh menu item.
     */
    private fun loadRoomStatus() {
        Timber.i("loadRoomStatus")
        val message = getString(R.string.room_fragment_loading_room_status_dialog)
        showLoading(message = message)
        eventBus.post(GetAllRoomStatusEventRequest())

    }

    override fun onResume() {
        Timber.i("onResume size = %s", roomAdapter.listOfRooms)
        super.onResume()
        // Returning to the screen, for instance from AssignTaskActivity, starts with no carried
        // picks.
        selectedRoomsList.clear()
        loadRoomStatus()
    }

    // endregion

    // region subscribe
    @Subscribe fun onGetAllRoomStatusEventResponseEvent(event: GetAllRoomStatusEventResponse) {
        Timber.i("onGetAllRoomStatusEventResponseEvent status = %s", event.status)
        // Buildings are requested once the hotel details are in, so postFloorChangeEvent sees the
        // hotel's Cloudbeds token.
        if (event.status) {
            getCurrentHotel()
            initRoomStatusList()
        } else {
            showLoading(false)
            event.message.showAsToast()
        }
    }

    private fun getCurrentHotel() {
        // The cast requires SelectedHotel.currentHotel to be set; a null there throws instead of
        // posting.
        eventBus.post(GetCurrentHotelDetailsEventRequest(SelectedHotel.currentHotel as Hotel))
    }

    @Subscribe fun onGetCurrentHotelEventResponse(event: GetCurrentHotelDetailsEventResponse) {
        Timber.i("onGetCurrentHotelEventResponse status = %s", event.status)
        if (event.status) {
            currentHotel = event.currentHotel
            Timber.i("onGetCurrentHotelEventResponse cloudBed = %s", event.currentHotel?.cloudbeds_access_token != null)
        } else {
            event.message.showAsToast()
        }
        // Buildings load even when the hotel details fail; currentHotel then keeps its earlier
        // value, which is null on a first load, so rooms come through the event-bus path.
        loadBuildings()
    }


    private fun loadBuildings() {
        getString(R.string.room_fragment_loading_buildings_dialog).let {
            showLoading(message = it)
            eventBus.post(GetALLBuildingsEventRequest())
        }

    }

    /**
     * Keeps buildings whose archived flag is null or false. The first one is selected and its
     * floor 1 loaded; with none left, floors and rooms are cleared, the empty text shows, and
     * loading is hidden.
     */
    @Subscribe fun onGetALLBuildingsEventResponseEvent(event: GetALLBuildingsEventResponse) {
        Timber.i("onGetALLBuildingsEventResponseEvent status = %s, list = %s", event.status, event.allBuildings.size)
        if (event.status) {
            AppData.building.clear()
            val buildingList = event.allBuildings.filter { it.archived == null || it.archived == false }
            AppData.building.addAll(buildingList.map { BuildingName(it, false) })
            if (AppData.building.isNotEmpty()) {
                AppData.building.first().isSelected = true
                populateFloors(AppData.building.first().building)
                postFloorChangeEvent(AppData.building.first().building)
            } else {
                AppData.floors.clear()
                floorAdapter.notifyDataSetChanged()
                roomAdapter.listOfRooms.clear()
                roomAdapter.notifyDataSetChanged()
                rooms_empty_tv.visible(AppData.building.isEmpty())
                showLoading(false)
            }
        } else {
            showLoading(false)
            event.message.showAsToast()
        }
    }

    /**
     * Builds floors numbered 1 through totalFloors and selects the first. A building with 3 floors
     * gives floors 1, 2 and 3 with 1 selected; 0 floors gives an empty range and nothing selected.
     */
    fun populateFloors(building: Building) {
        AppData.floors.clear()
        building.totalFloors.let {
            for (i in 1..it) {
                AppData.floors.add(FloorName(building, i, false))
            }
        }
        if (AppData.floors.isNotEmpty()) AppData.floors.first().isSelected = true
    }

    /**
     * The default floor 1 matches the floor populateFloors selects.
     */
    fun postFloorChangeEvent(building: Building, floorNo: Int = 1) {
        Timber.i("postFloorChangeEvent")
        getString(R.string.room_fragment_loading_rooms_dialog).let {
            showLoading(message = it)

            val accessToken = currentHotel?.cloudbeds_access_token
            val refreshToken = currentHotel?.cloud_beds_refresh_auth

            Timber.i("postFloorChangeEvent accessToken = %s, refreshToken = %s", accessToken != null, refreshToken != null)

            // With a token, rooms are requested only after checkTokenStatus passes, or after a
            // refresh succeeds, and then only once getHousekeepingStatus succeeds.
            if (currentHotel?.cloudbeds_access_token != null) {
                val hParam = mutableMapOf<String, Any>(
                        "cloud_beds_token" to currentHotel?.cloudbeds_access_token!!, "hotelId" to currentHotel?.objectId!!)
                ParseCloud.callFunctionInBackground<String>("checkTokenStatus", hParam) { _: String?, e ->
                    if (e.isSuccess()) {
                        Timber.d("checkTokenStatus Success")
                        getRoomsFromCloudbeds()
                        getHousekeepingStatus(building, floorNo)
                    } else {
                        Timber.d("checkTokenStatus Failed")
                        // Without a stored refresh token the refresh is asked with "" and fails.
                        val params = mutableMapOf<String, Any>(
                                "cloud_beds_refresh_token" to (currentHotel?.cloud_beds_refresh_auth ?: ""),
                                "hotelId" to currentHotel?.objectId!!)
                        ParseCloud.callFunctionInBackground<HashMap<String, Any>>("refreshAccessToken", params) { result, refreshError ->
                            if (refreshError.isSuccess()) {
                                Timber.d("refreshAccessToken Success")
                                // The rooms are read with the refreshed token, not the expired one
                                currentHotel?.cloudbeds_access_token = result?.get("access_token") as String?
                                getRoomsFromCloudbeds()
                                getHousekeepingStatus(building, floorNo)
                            } else {
                                Timber.d("refreshAccessToken Failed")
                                // A failed refresh hides the loading dialog and says so; no rooms
                                // are requested.
                                showLoading(false)
                                "Error while loading rooms please try again".showAsToast()
                            }
                        }
                    }
                }
            } else {
                // Without a token, rooms and tasks are requested straight away.
                eventBus.post(GetALLRoomsEventRequest(building, floorNo))
                eventBus.post(GetAllTaskEventRequest(false))
            }
        }
    }

    /**
     * The result of getRooms is only logged; the rooms shown come from GetALLRoomsEventResponse.
     * It runs alongside getHousekeepingStatus without waiting for it.
     */
    fun getRoomsFromCloudbeds() {
        Timber.i("getRoomsFromCloudbeds")
        val params = mutableMapOf<String, Any>(
                "cloud_beds_token" to currentHotel?.cloudbeds_access_token!!,
                "hotelId" to currentHotel?.objectId!!)

        ParseCloud.callFunctionInBackground<String>("getRooms", params) { result: String?, e ->
            Timber.i("getRooms response = %s", e.isSuccess())
            if (e.isSuccess()) {
                Timber.i("getRooms result = %s", result)
            } else {
                Timber.i("getRooms exception = %s", e.message)
            }
        }
    }

    /**
     * On success, posts the room and task requests for this building and floor; on failure, hides
     * loading and shows a toast, so nothing is reloaded.
     */
    fun getHousekeepingStatus(building: Building, floorNo: Int) {

        Timber.i("getHousekeepingStatus")
        val params = mutableMapOf<String, Any>(
                "hotelId" to currentHotel?.objectId!!,
                "buildingId" to building.objectId, "floorNumber" to floorNo,
                "cloudbeds_access_token" to (currentHotel?.cloudbeds_access_token as Any))
        ParseCloud.callFunctionInBackground<String>("getHousekeepingStatus", params) { _: String?, e ->
            if (e.isSuccess()) {
                Timber.d("Success response")
                eventBus.post(GetALLRoomsEventRequest(building, floorNo))
                eventBus.post(GetAllTaskEventRequest(false))
            } else {
                showLoading(false)
                Timber.d("Success Failed error msg = %s", e.message)
                "Error while loading rooms please try again".showAsToast()
                e.printStackTrace()
            }
        }
    }

    /**
     * Marks the rooms whose tasks are assigned to the current user; tasks with no locationID are
     * dropped by mapNotNull.
     */
    @Subscribe fun onGetAllTaskEventResponse(event: GetAllTaskEventResponse) {
        Timber.i("onGetAllTaskEventResponse status = %s size = %s", event.status, event.allTasksList.size)
        if (event.status) {
            assignedRoomsList.clearAndAddAll(event.allTasksList.filter { it.assignedTo?.objectId == ParseUser.getCurrentUser().objectId })
            roomAdapter.listOfAssignedRooms.clearAndAddAll(assignedRoomsList.mapNotNull { it.locationID?.objectId })
            roomAdapter.notifyDataSetChanged()
        } else {
            event.message.showAsToast()
        }
    }

    /**
     * Hides loading and sets the empty text from the list size before the status is checked.
     */
    @Subscribe fun onGetALLRoomsEventResponse(event: GetALLRoomsEventResponse) {
        Timber.i("GetALLRoomsEventResponse list size = %s", event.allRooms.size)
        Timber.i("GetALLRoomsEventResponse selectedRoomsList size = %s", selectedRoomsList.size)
        showLoading(false)
        rooms_empty_tv.visible(event.allRooms.isEmpty())

        if (event.status) {
            roomAdapter.listOfRooms.clear()
            // This is filled before the removal below, so it holds carried picks from every floor.
            // With carried rooms 101 on floor 1 and 205 on floor 2, loading floor 2 gives
            // listOfSelectedRooms 101 and 205, marks room 205 as picked, and leaves only 101 in
            // selectedRoomsList.
            roomAdapter.listOfSelectedRooms.clearAndAddAll(selectedRoomsList.filter { it.isSelected })
            // A carried pick of a room on this floor becomes the room's own pick and leaves
            // selectedRoomsList, so un-picking the room drops it.
            roomAdapter.listOfRooms.addAll(event.allRooms.filter { it.archived != true }.map { room -> RoomHolder(room, selectedRoomsList.removeAll { it.room.objectId == room.objectId }) })
            // The adapter gets the hotel's tokens again on every room load.
            roomAdapter.currentHotelAccessToken = currentHotel?.cloudbeds_access_token
            roomAdapter.currentHotelRefreshToken = currentHotel?.cloud_beds_refresh_auth
            roomAdapter.notifyDataSetChanged()
            Timber.i("listOfRooms = %s", roomAdapter.listOfRooms.size)
        } else {
            showLoading(false)
            event.message.showAsToast()
        }
    }


    // endregion

    // region methods

    private fun initRoomStatusList() {
        // One column per status keeps every status in a single row. An empty status list still
        // gets one column, as GridLayoutManager rejects a span count of 0.
        room_status_rv.layoutManager = (GridLayoutManager(activity, AppData.roomStatus.size.coerceAtLeast(1)))

        room_status_rv.setHasFixedSize(true)

        // Binds AppData.roomStatus and loads each status icon from its URL with Picasso.
        LastAdapter.with(AppData.roomStatus, BR.room_status)
                .map<RoomStatus, ItemRoomStatusBinding>(R.layout.item_room_status) {
                    onBind {
                        view.statusImg.setImageUsingPicasso(binding.roomStatus?.iconUrl)
                    }
                }
                .into(room_status_rv)


    }

    /**
     * A floor click selects that floor, saves the shown floor's picks into selectedRoomsList
     * before the rooms are replaced, and loads the clicked floor.
     */
    private fun initFloors() {

        Timber.i("initFloors")
        floorAdapter = LastAdapter.with(AppData.floors, BR.floor)
                .map<FloorName, ItemFloorBinding>(R.layout.item_floor) {
                    onClick {
                        AppData.floors.forEach { it.isSelected = false }

                        // The guard skips a click on a row that is no longer bound, leaving no
                        // floor selected.
                        if (position != RecyclerView.NO_POSITION) AppData.floors[position].isSelected = true
                        // These saved picks are removed again when their rooms reload, so
                        // revisiting a floor does not pile up duplicates in the carried list.
                        selectedRoomsList.addAll(roomAdapter.listOfRooms.filter { it.isSelected })

                        val floorName = binding.floor!!
                        postFloorChangeEvent(floorName.building, floorName.floorNo)

                        floorAdapter.notifyDataSetChanged()

                    }
                    onBind {
                        // The selected floor's name is drawn in the accent color and the others in
                        // the default color.
                        if (binding.floor!!.isSelected) view.name_tv.setTextColor(ContextCompat.getColor(view.context, R.color.colorAccent))
                        else view.name_tv.setTextColor(ContextCompat.getColor(view.context, R.color.textDefault))
                    }
                }
                .into(floor_rv)
    }

    /**
     * A building click first leaves assign mode, so picks never cross buildings, then rebuilds the
     * floors and loads floor 1.
     */
    private fun initBuildings() {

        Timber.i("initBuildings")
        buildingAdapter = LastAdapter.with(AppData.building, BR.building_name)
                .map<BuildingName, ItemBuildingBinding>(R.layout.item_building) {
                    onClick {
                        cancelAssignedTo()

                        AppData.building.forEach { it.isSelected = false }
                        // The same guard as for floors: a stale position leaves no building
                        // selected.
                        if (position != RecyclerView.NO_POSITION) AppData.building[position].isSelected = true

                        binding.buildingName!!.building.let {
                            populateFloors(it)
                            buildingAdapter.notifyDataSetChanged()

                            postFloorChangeEvent(it)
                        }
                    }
                    onBind {
                        if (binding.buildingName!!.isSelected) view.name_tv.setTextColor(ContextCompat.getColor(view.context, R.color.colorAccent))
                        else view.name_tv.setTextColor(ContextCompat.getColor(view.context, R.color.textDefault))
                    }
                }
                .into(building_rv)
    }
    // endregion

    // region subscribe
    @Subscribe fun onRoomStatusChangeEventRequest(event: RoomStatusChangeEventRequest) {
        // The matching response handler below hides this dialog.
        showLoading(message = "Updating room status for " + event.room.name)
    }

    /**
     * Lets other components show or hide this fragment's loading dialog.
     */
    @Subscribe fun onShowLoadingEvent(event: ShowLoadingEvent) {
        showLoading(event.show)
    }

    /**
     * Copies the new status and state into the shown holder with the same objectId; rooms not on
     * screen are left alone.
     */
    @Subscribe fun onRoomStatusChangeEventResponse(event: RoomStatusChangeEventResponse) {
        Timber.i("onRoomStatusChangeEventResponse statusState = %s", event.roomStatusState)
        showLoading(false)
        if (event.status) {
            for (roomHolder in roomAdapter.listOfRooms) {
                if (event.room?.objectId == roomHolder.room.objectId) {
                    Timber.i("onRoomStatusChangeEventResponse room = %s", roomHolder.room.name)
                    roomHolder.room.roomStatus = event.room!!.roomStatus
                    roomHolder.room.roomStatusState = event.roomStatusState
                    roomAdapter.notifyDataSetChanged()
                }
            }
        } else {
            event.message.showAsToast()
        }
    }
    // endregion

    // region menu show & click handling
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Clearing first means only this fragment's menu items are shown.
        menu?.clear()
        inflater?.inflate(R.menu.menu_rooms, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Refresh re-runs the whole chain, starting from room statuses; item is assumed non-null.
        if (item!!.itemId == R.id.menu_rooms_refresh) loadRoomStatus()
        return super.onOptionsItemSelected(item)
    }
// endregion
}
