/*
 * Carries a room, the status it should move to, and an optional roomStatusState that defaults to
 * null.
 */
package com.galvotec.app

class RoomStatusChangeEventRequest(val room: Room, val status: RoomStatus, val roomStatusState: String? = null)
