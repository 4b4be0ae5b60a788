/*
 * Binds one room row in a RecyclerView and lets staff change the room's status from a popup menu.
 * bindView fills in the room's name, number and status icon and the assigned mark. It sets the row
 * tap to either open the details screen or toggle selection, depending on
 * RoomsAdapter.assignToggle, and paints the selection background. Picking a status posts a
 * RoomStatusChangeEventRequest on the EventBus, either at once or after Parse Cloud calls:
 * checkTokenStatus, then refreshAccessToken if that fails, then postHousekeepingStatus or
 * postCheckout. ShowLoadingEvent(true) is posted before the remote status calls, and
 * ShowLoadingEvent(false) on their failure paths.
 */
package com.galvotec.app.adapters.holders

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.parse.FunctionCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.OnRoomSelectedEvent
import com.galvotec.app.R
import com.galvotec.app.Room
import com.galvotec.app.RoomStatusChangeEventRequest
import com.galvotec.app.RoomStatusEnum
import com.galvotec.app.ShowLoadingEvent
import com.galvotec.app.User
import com.galvotec.app.activites.RoomDetailsActivity
import com.galvotec.app.adapters.RoomsAdapter
import com.galvotec.app.fragments.RoomHolder

import gtd.utils.invisible
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import gtd.utils.showLongToast
import gtd.utils.visible

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * The holder only reads the three lists; it never adds to or removes from them. listOfRoomsHolder
 * is indexed by adapterPosition, so it must be in the same order as the adapter's items.
 */
class RoomsViewHolder(val view: View,
                      val eventBus: EventBus,
                      val listOfRoomsHolder: MutableList<RoomHolder>,
                      val listOfAssignedRooms: MutableList<String>,
                      val listOfSelectedRooms: MutableList<RoomHolder>) : RecyclerView.ViewHolder(view) {

    /**
     * Every bind overwrites the text, the icon, the listeners and both the assigned and the
     * selection state, so a recycled row keeps nothing from the room it showed before. The row
     * view is returned through apply.
     */
    fun bindView(roomHolder: RoomHolder, currentHotelAccessToken: String?, currentHotelRefreshToken: String?):View? = view.apply {
        // A room with no roomType shows the fixed label "Not assigned" instead of a type name.
        findViewById<TextView>(R.id.item_room_name).text = if (roomHolder.room.roomType != null)roomHolder.room.roomType?.name else "Not assigned"
        findViewById<TextView>(R.id.item_room_number).text = roomHolder.room.name
        findViewById<ImageView>(R.id.item_room_status).setImageUsingPicasso(roomHolder.room.roomStatus.iconUrl)
        checkForAssignedRooms(roomHolder)
        // A new PopupMenu is built on every bind, with one item per AppData.roomStatus entry in
        // list order. Its item titles are later matched back to statuses by name.
        initPopupMenu(findViewById<ImageView>(R.id.item_room_status),currentHotelAccessToken,currentHotelRefreshToken)

        findViewById<LinearLayout>(R.id.item_room_parent).setOnClickListener( object :View.OnClickListener {
            override fun onClick(view: View) {
                Timber.i("assignToggle %s ",RoomsAdapter.assignToggle)
                // The mode flag is read when the row is tapped, not when it is bound, so switching
                // modes takes effect without rebinding the rows.
                if (!RoomsAdapter.assignToggle) {
                    // The event is sticky, so EventBus keeps it and a subscriber that registers
                    // after the activity starts still receives this room.
                    eventBus.postSticky(OnRoomSelectedEvent(roomHolder.room))
                    itemView.context.startActivity(Intent(itemView.context, RoomDetailsActivity::class.java))
                } else {
                    // In assign mode a tap toggles the room's selection instead of opening it
                    roomHolder.isSelected = !roomHolder.isSelected
                    // This only flips the holder's flag and repaints the row. listOfSelectedRooms
                    // is not changed here.
                    toggleSelected(roomHolder)
                }
            }

        })
        // The background first follows the isSelected flag. When listOfSelectedRooms is not empty,
        // checkForSelectedRooms runs next and its colour replaces this one.
        toggleSelected(roomHolder)
        if(listOfSelectedRooms.isNotEmpty()){
            checkForSelectedRooms(roomHolder)
        }
    }

    /**
     * The loop stops at the first matching id, so the icon stays visible. Every earlier non-match
     * hides it again. The icon is hidden first, so a recycled row shows no mark when the list is empty.
     */
    private fun checkForAssignedRooms(roomHolder: RoomHolder): View? = view.apply {
        findViewById<ImageView>(R.id.item_room_assigned).invisible()
        listOfAssignedRooms.forEach {
            if (it == roomHolder.room.objectId) {
                findViewById<ImageView>(R.id.item_room_assigned).visible()
                return@apply
            } else {
                findViewById<ImageView>(R.id.item_room_assigned).invisible()
            }
        }
    }

    /**
     * This scans the shared selection by objectId and stops at the first match, leaving the row
     * dimmed. Each earlier non-match sets the row transparent. If the list has no match, the last
     * pass leaves the row transparent whatever isSelected says.
     */
    private fun checkForSelectedRooms(roomHolder: RoomHolder): View? = view.apply {
        listOfSelectedRooms.forEach {
            if (it.room.objectId == roomHolder.room.objectId){
                // "#40000000" is ARGB: alpha 0x40 (64 of 255, about 25%) over black, so the row is
                // tinted lightly grey. "#00000000" is fully transparent.
                findViewById<LinearLayout>(R.id.item_room_parent).setBackgroundColor(Color.parseColor("#40000000"))
                return@apply
            }
            else{
                findViewById<LinearLayout>(R.id.item_room_parent).setBackgroundColor(Color.parseColor("#00000000"))
            }
        }
    }

    /**
     * This also runs as the tap handler in assign mode, after the flag has been flipped, so the
     * colour always shows the new state.
     */
    fun toggleSelected(roomHolder: RoomHolder): View? = view.apply {
        if (roomHolder.isSelected)findViewById<LinearLayout>(R.id.item_room_parent).setBackgroundColor(Color.parseColor("#40000000"))
        else findViewById<LinearLayout>(R.id.item_room_parent).setBackgroundColor(Color.parseColor("#00000000"))
    }


    private fun initPopupMenu(view: View, currentHotelAccessToken: String?, currentHotelRefreshToken: String?) {
        val popup = PopupMenu(view.context, view)
        val statuses = ArrayList<MenuItem>()
        AppData.roomStatus.forEach {
            val status = popup.menu.add(it.name)
            statuses.add(status)
        }
        // The click listener goes on the status icon, not on the row, so tapping the icon opens
        // the menu instead of opening or selecting the room.
        view.setOnClickListener {
            val user = ParseUser.getCurrentUser() as User
            // Only admin, superadmin and front office users get the menu. For any other user, a
            // tap on the icon does nothing.
            if (user.isAdmin() || user.isSuperadmin() || user.isFront_office()) {
                showPopup(popup, currentHotelAccessToken, currentHotelRefreshToken)
            }
        }
    }


    private fun showPopup(popup: PopupMenu, currentHotelAccessToken: String?, currentHotelRefreshToken: String?) {
        // Showing is skipped when the holder is no longer bound to a position. The room is taken
        // now, as the holder may show another row or none when the item is picked or a call answers.
        if (adapterPosition != RecyclerView.NO_POSITION) {
            val room = listOfRoomsHolder[adapterPosition].room
            popup
                    .setOnMenuItemClickListener { item ->

                        val accessToken = currentHotelAccessToken ?:""
                        val refreshToken = currentHotelRefreshToken ?:""
                        val cStatus = room.roomStatus
                        // The status is found again by matching the menu title to the status name.
                        // find returns the first match, so with two statuses of the same name the
                        // earlier one wins, and !! throws if no name matches.
                        val reqStatus = AppData.roomStatus.find { it.name == item.title }!!
                        Timber.i("showPopup cStatus = %s, reqStatus = %s", cStatus.name, reqStatus.name)
                        Timber.i("showPopup cStatusID = %s, reqStatusID = %s", cStatus.objectId, reqStatus.objectId)

                        // Picking the room's current status does nothing at all: no event and no
                        // cloud call.
                        if (cStatus.objectId != reqStatus.objectId) {

                            // Only these statuses are synced with Cloudbeds; the rest are changed locally
                            when (reqStatus.objectId) {
                                RoomStatusEnum.READY.objectId,
                                RoomStatusEnum.NEEDS_CLEANING.objectId,
                                RoomStatusEnum.CHECKOUT.objectId -> {

                                    // The remote path needs both a hotel access token and a room
                                    // id on the room. Without either one, the change is posted
                                    // locally, just as for the other statuses.
                                    if (currentHotelAccessToken != null && room.roomID != null) {
                                        checkTokenStatus(accessToken, refreshToken, item, room)
                                    } else {
                                        eventBus.post(RoomStatusChangeEventRequest(room,
                                                AppData.roomStatus.find { it.name == item.title }!!))
                                    }
                                }
                                else -> {
                                    eventBus.post(RoomStatusChangeEventRequest(room,
                                            AppData.roomStatus.find { it.name == item.title }!!))

                                }
                            }
                        }
                        // Returning true tells PopupMenu that the click was handled.
                        true
                    }
            popup.show()

        }
    }

    /**
     * Runs the cloud function "checkTokenStatus" with the hotel token and hotel id. On success the
     * callback picks the next step from the requested status and room.roomStatusState. For
     * example, with state "dirty" and READY requested it calls the clean path, so
     * postHousekeepingStatus runs. With state "clean" and READY requested, only the local event is
     * posted.
     */
    private fun checkTokenStatus(accessToken: String?, refreshToken: String?, item: MenuItem, room: Room) {
        Timber.i("checkTokenStatus")
        // room.hotelID!! throws before any call is made if the room has no hotel.
        val param = mapOf("cloud_beds_token" to accessToken, "hotelId" to room.hotelID!!.objectId)
        ParseCloud.callFunctionInBackground("checkTokenStatus", param, object : FunctionCallback<String> {
            override fun done(res: String?, e: ParseException?) {
                if (isSuccess(e)) {
                    Timber.d("checkTokenStatus Success")
                    val roomStatusId = AppData.roomStatus.find { it.name == item.title }
                    val roomStatusState = room.roomStatusState
                    Timber.i("checkTokenStatus roomN0 = %s, roomStatusState = %s",room.name,roomStatusState)
                    Timber.i("checkTokenStatus roomStatusId = %s", roomStatusId?.name)

                    // A null roomStatusState is not equal to "clean", so a room with no recorded
                    // state takes the remote path for READY.
                    if (roomStatusId?.objectId == RoomStatusEnum.READY.objectId && roomStatusState != "clean") {
                        Timber.d("checkTokenStatus roomStatusId is Ready and roomStatusState is dirty ")
                        changeStatusToCleanInParse(accessToken,item, room)
                    } else if (roomStatusId?.objectId == RoomStatusEnum.NEEDS_CLEANING.objectId && roomStatusState != "dirty") {
                        Timber.d("checkTokenStatus roomStatusId is needs cleaning and roomStatusState is clean ")
                        changeStatusToDirtyInParse(accessToken,item, room)
                    } else if (roomStatusId?.objectId == RoomStatusEnum.CHECKOUT.objectId ) {
                        Timber.d("checkTokenStatus roomStatusId is needs cleaning and roomStatusState is clean ")
                        changeRoomStatusEvent(accessToken, item, room)
                    } else {
                        Timber.d("RoomStatus is Ready and clean || needs cleaning and dirty")
                        eventBus.post(RoomStatusChangeEventRequest(room,
                                AppData.roomStatus.find { it.name == item.title }!!))

                    }

                } else {
                    Timber.d("checkTokenStatus Failed")
                    // If the token check fails, a refresh is tried next, and the refreshed token
                    // is passed on to the status calls.
                    checkRefreshAccessToken(accessToken, refreshToken, item, room)
                }

            }
        })

    }

    /**
     * This and changeStatusToDirtyInParse differ only in their log line. Both hand off to
     * changeRoomStatusEvent, which sends the requested status id itself.
     */
    private fun changeStatusToCleanInParse(currentHotelAccessToken: String?, item: MenuItem, room: Room) {
        Timber.i("changeStatusToCleanInParse")
        changeRoomStatusEvent(currentHotelAccessToken, item, room)
    }

    private fun changeStatusToDirtyInParse(currentHotelAccessToken: String?, item: MenuItem, room: Room) {
        Timber.i("changeStatusToDirtyInParse")
        changeRoomStatusEvent(currentHotelAccessToken, item, room)
    }

    /**
     * Runs the cloud function "refreshAccessToken" with the refresh token and hotel id. The
     * callback sends on the new token, not the one that failed the check.
     */
    private fun checkRefreshAccessToken(accessToken: String?, refreshToken: String?, item: MenuItem, room: Room) {
        Timber.i("checkRefreshAccessToken")
        val param = mapOf("cloud_beds_refresh_token" to refreshToken,
                "hotelId" to room.hotelID!!.objectId)

        ParseCloud.callFunctionInBackground("refreshAccessToken", param, object : FunctionCallback<HashMap<String, Any?>> {
            // This uses the same decision table as checkTokenStatus, with the refreshed token. If
            // the refresh fails, a toast says so and no status change is posted.
            override fun done(map: HashMap<String, Any?>?, e: ParseException?) {
                if (isSuccess(e)) {
                    Timber.d("refreshAccessToken Success")
                    // If the response has no "access_token" entry, or no map, the status calls
                    // receive a null token.
                    val refreshedToken = map?.get("access_token") as String?
                    val roomStatusId = AppData.roomStatus.find { it.name == item.title }
                    val roomStatusState = room.roomStatusState
                    Timber.i("checkRefreshAccessToken roomN0 = %s, roomStatusState = %s",room.name,roomStatusState)
                    Timber.i("checkRefreshAccessToken roomStatusId = %s", roomStatusId?.name)

                    when {
                        roomStatusId?.objectId == RoomStatusEnum.READY.objectId && roomStatusState != "clean" -> {
                            Timber.d("checkRefreshAccessToken roomStatusId is Ready and roomStatusState is dirty ")
                            changeStatusToCleanInParse(refreshedToken,item, room)
                        }
                        roomStatusId?.objectId == RoomStatusEnum.NEEDS_CLEANING.objectId && roomStatusState != "dirty" -> {
                            Timber.d("checkRefreshAccessToken roomStatusId is needs cleaning and roomStatusState is clean ")
                            changeStatusToDirtyInParse(refreshedToken,item, room)
                        }
                        roomStatusId?.objectId == RoomStatusEnum.CHECKOUT.objectId -> {
                            Timber.d("checkRefreshAccessToken roomStatusId is Checkout ")
                            changeRoomStatusEvent(refreshedToken, item, room)
                        }
                        else -> {
                            Timber.d("RoomStatus is Ready and clean || needs cleaning and dirty")
                            eventBus.post(RoomStatusChangeEventRequest(room,AppData.roomStatus.find { it.name == item.title }!!))

                        }
                    }
                } else {
                    Timber.d("refreshAccessToken Failed")
                    "Unable to update status please try again".showAsToast()
                }

            }
        })
    }

    /**
     * This checks again that the requested status differs from the room's current one, so a
     * duplicate request shows no loading state and makes no call. CHECKOUT goes to "postCheckout"
     * when the room has a reservation. Every other status goes to "postHousekeepingStatus".
     */
    private fun changeRoomStatusEvent(currentHotelAccessToken: String?, item: MenuItem, room: Room) {
        Timber.i("changeRoomStatus roomId = %s",room.objectId)
        val cStatus = room.roomStatus.objectId
        val reqStatus = AppData.roomStatus.find { it.name == item.title }!!.objectId
        if (cStatus != reqStatus) {
            // The loading indicator is turned on before branching, including on the local checkout
            // path, which posts no ShowLoadingEvent(false) here.
            eventBus.post(ShowLoadingEvent(true))
            when (reqStatus) {
                RoomStatusEnum.CHECKOUT.objectId -> {
                    Timber.i("RoomReservationID = %s", room.reservationID)

                    // A room with no reservation has nothing to check out remotely, so the status
                    // change is posted locally.
                    if (room.reservationID == null) {
                        eventBus.post(RoomStatusChangeEventRequest(room,
                                AppData.roomStatus.find { it.name == item.title }!!))
                    } else {
                        val param = mapOf("cloudbeds_access_token" to currentHotelAccessToken,
                                "hotelId" to room.hotelID!!.objectId,
                                "roomId" to (room.roomID ?: ""),
                                "reservationID" to (room.reservationID ?: ""))

                        ParseCloud.callFunctionInBackground("postCheckout", param, object : FunctionCallback<HashMap<String, Any?>> {
                            override fun done(map: HashMap<String, Any?>?, e: ParseException?) {
                                Timber.i("postCheckout response  = %s", isSuccess(e))
                                Timber.i("postCheckout response key = %s", map?.keys)
                                Timber.i("postCheckout response values = %s", map?.values)
                                if (isSuccess(e)) {
                                    Timber.i("PostCheckout status returns = %s", map!!["success"])
                                    // The equality check matches only a Boolean true. Any other
                                    // value, including a missing key, takes the error branch and
                                    // shows the response's "message" text.
                                    if (map["success"] == true) {
                                        eventBus.post(RoomStatusChangeEventRequest(room,
                                                AppData.roomStatus.find { it.name == item.title }!!))
                                    }else{
                                        eventBus.post(ShowLoadingEvent(false))
                                        "${map["message"]} in Cloudbeds".showLongToast()
                                    }

                                } else {
                                    Timber.d("Failed to update checkOut status = %s",e?.message)
                                    eventBus.post(ShowLoadingEvent(false))
                                    "Unable to checkout please try again".showAsToast()

                                }
                            }

                        })
                    }
                }
                else -> {

                    // Null roomID and roomStatusState are sent as empty strings. The requested
                    // status is sent by its objectId, found by menu title.
                    val param = mapOf("cloudbeds_access_token" to currentHotelAccessToken,
                            "hotelId" to room.hotelID!!.objectId,
                            "roomId" to (room.roomID ?: ""),
                            "roomObjectId" to room.objectId,
                            "roomStatusState" to (room.roomStatusState ?: ""),
                            "roomStatusId" to AppData.roomStatus.find { it.name == item.title }!!.objectId)
                    ParseCloud.callFunctionInBackground("postHousekeepingStatus", param, object : FunctionCallback<String> {
                        override fun done(res: String?, e: ParseException?) {
                            Timber.i("ParseCloud response = %s ,  res = %s", isSuccess(e), res)
                            if (isSuccess(e)) {
                                // The cloud function's string result is passed along in the event
                                // as its third argument.
                                eventBus.post(RoomStatusChangeEventRequest(
                                        room,
                                        AppData.roomStatus.find { it.name == item.title }!!,
                                        res))
                            } else {
                                // On failure the loading indicator is hidden and the error is only
                                // logged; no message is shown to the user.
                                eventBus.post(ShowLoadingEvent(false))
                                Timber.d("Unable to update status = %s",  e?.message)
                                e?.printStackTrace()
                            }
                        }
                    })

                }

            }
        }
    }
}
