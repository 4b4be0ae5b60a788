/*
 * Holds a status flag, message text and RoomChecklist list, defaulting to a successful, empty
 * result.
 */
package com.galvotec.app

data class GetAllRoomsChecklistForDashBoardEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val list: List<RoomChecklist> = listOf()
)
