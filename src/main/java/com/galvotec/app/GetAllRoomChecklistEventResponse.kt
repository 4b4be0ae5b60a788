/*
 * Holds a status flag, a message and a list of RoomChecklist items; with no arguments these are
 * true, an empty string and an empty list.
 */
package com.galvotec.app

data class GetAllRoomChecklistEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val list: List<RoomChecklist> = listOf())
