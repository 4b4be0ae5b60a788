/*
 * Result whose status defaults to true, with an empty room list unless given.
 */
package com.galvotec.app

data class GetALLRoomsEventResponse(val status:Boolean=true, val message:String = "", val allRooms:List<Room> =emptyList())
