/*
 * Immutable event payload wrapping exactly one Room instance.
 */
package com.galvotec.app

data class OnRoomSelectedEvent(val room: Room)
