/*
 * Pairs a Room with a quarterPosition string, and neither field has a default, so both must be
 * supplied.
 */
package com.galvotec.app

data class GetAllRoomChecklistEventRequest(
    val room: Room,
    val quarterPosition: String
)
