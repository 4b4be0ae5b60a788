/*
 * Shows a list of rooms in a RecyclerView, inflating item_room_list for each row and wrapping it
 * in a RoomsViewHolder. Each bind passes the RoomHolder at that position together with the current
 * hotel access and refresh tokens. These tokens are read again on every bind, so they should be
 * set before rows are bound.
 */
package com.galvotec.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.galvotec.app.R
import com.galvotec.app.adapters.holders.RoomsViewHolder
import com.galvotec.app.fragments.RoomHolder

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

class RoomsAdapter @Inject constructor(val eventBus: EventBus) : RecyclerView.Adapter<(RoomsViewHolder)>() {
    var currentHotelAccessToken: String? = null
    var currentHotelRefreshToken: String? = null
    val listOfRooms = mutableListOf<RoomHolder>()
    val listOfAssignedRooms = mutableListOf<String>()
    val listOfSelectedRooms = mutableListOf<RoomHolder>()

    companion object {
        // Lives in the companion object, so every RoomsAdapter instance shares one value.
        var assignToggle = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoomsViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_room_list, parent, false)
        // Each holder gets references to the adapter's three lists rather than a single item.
        return RoomsViewHolder(view, eventBus, listOfRooms, listOfAssignedRooms, listOfSelectedRooms)
    }

    override fun onBindViewHolder(holder: RoomsViewHolder, position: Int) {
        holder?.bindView(listOfRooms[position], currentHotelAccessToken, currentHotelRefreshToken)
    }

    override fun getItemCount(): Int {
        return listOfRooms.size
    }
}
