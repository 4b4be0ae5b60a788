/*
 * Response whose currentHotel stays null unless set, with status defaulting to true.
 */
package com.galvotec.app

data class GetCurrentHotelDetailsEventResponse (
    val status : Boolean = true,
    val message: String = "",
    val currentHotel: Hotel? = null
)
