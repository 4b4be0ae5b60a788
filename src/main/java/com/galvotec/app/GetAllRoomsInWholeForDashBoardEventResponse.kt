/*
 * Holds a status flag, message and Room list, defaulting to a successful, empty result.
 */
package com.galvotec.app

data class GetAllRoomsInWholeForDashBoardEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val allRooms: List<Room> = listOf()
)
