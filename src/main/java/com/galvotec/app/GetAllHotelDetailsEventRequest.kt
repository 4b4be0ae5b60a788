/*
 * Carries the hotel ids whose details are wanted; as a plain class, two requests are equal only
 * when they are the same instance.
 */
package com.galvotec.app

class GetAllHotelDetailsEventRequest(val hotelIds: List<String>)
