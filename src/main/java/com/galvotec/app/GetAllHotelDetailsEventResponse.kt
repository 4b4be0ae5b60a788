/*
 * Result of fetching hotel details; with no arguments it holds status true, an empty message and
 * no hotels.
 */
package com.galvotec.app

data class GetAllHotelDetailsEventResponse(val status:Boolean = true,val message:String = "",val list:List<Hotel> = emptyList())
