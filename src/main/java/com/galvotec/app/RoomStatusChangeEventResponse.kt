/*
 * Result of a room status change, with a success flag, a message, and an optional room and state.
 */
package com.galvotec.app

data class RoomStatusChangeEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val room: Room? = null,
    val roomStatusState:String? = null
)
