/*
 * One rooms-card row: status and count are copied from the constructor arguments, and iconUrl may
 * be null.
 */
package com.galvotec.app.fragments.dashboard

/**
 * One row of the rooms card: a room status, its icon and how many rooms have it. The row's
 * binding reads status and count.
 */
class DashboardRoomItem(val iconUrl: String?, roomStatus: String, numberOfRooms: Int) {
    val status = roomStatus
    val count = numberOfRooms
}
