/*
 * Wraps one Room, which has no default, so every instance must be given one.
 */
package com.galvotec.app

data class GetAllRoomCommentsEventRequest(
    val room: Room
)
