/*
 * Parse record of a room status with its display name and icon URL. Each is-check compares the
 * enum constant matched by objectId, so the checks depend on the id, not on the name.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

/**
 * The status of a room; the fixed objectIds of RoomStatusEnum name the statuses.
 */
@ParseClassName("RoomStatus")
class RoomStatus : ParseObject() {

    var name: String by ParseDelegate()
    var iconUrl: String? by ParseDelegate()

    /**
     * Searches the enum linearly by objectId. Another id, or an unsaved object with a null
     * objectId, gives null, and then every is-check below returns false.
     */
    val roomStatus: RoomStatusEnum?
        get() = RoomStatusEnum.values().firstOrNull { it.objectId == objectId }

    fun isCheckout(): Boolean = roomStatus == RoomStatusEnum.CHECKOUT

    fun isStayOver(): Boolean = roomStatus == RoomStatusEnum.STAY_OVER

    fun isNeedsCleaning(): Boolean = roomStatus == RoomStatusEnum.NEEDS_CLEANING

    fun isDND(): Boolean = roomStatus == RoomStatusEnum.DND
}
