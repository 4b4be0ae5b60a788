/*
 * Pairs a required Room with an Int limit that defaults to -1.
 */
package com.galvotec.app

data class GetAllRoomsRecentActivityEventRequest(
    val room: Room,
    val limit: Int = -1
)
