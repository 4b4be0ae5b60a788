/*
 * Holds process-wide observable lists of buildings, floors and room statuses, and data-binding
 * observers are told when their contents change.
 */
package com.galvotec.app

import android.databinding.ObservableArrayList

object AppData {
    val building: ObservableArrayList<BuildingName> = ObservableArrayList()
    val floors: ObservableArrayList<FloorName> = ObservableArrayList()
    val roomStatus: ObservableArrayList<RoomStatus> = ObservableArrayList()
}
