/*
 * Holds a status flag, a message and a list of RoomComments, which default to true, an empty
 * string and an empty list.
 */
package com.galvotec.app

data class GetAllRoomCommentsEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val list: List<RoomComments> = listOf())
