/*
 * Request that wraps a non-null Hotel whose current details are wanted.
 */
package com.galvotec.app

data class GetCurrentHotelDetailsEventRequest(
    val currentHotel:Hotel
)
