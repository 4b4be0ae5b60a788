/*
 * Holds one hotel's profile in Parse, linked to a Hotel and its creating User, with each nullable
 * field going through ParseDelegate.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("HotelDetails")
class HotelDetails : ParseObject() {

    var hotelID by ParseDelegate<Hotel?>()

    var createdBy by ParseDelegate<User?>()

    /**
     * Stored as Int, as is zipCode, so leading zeros are lost.
     */
    var contactNumber by ParseDelegate<Int?>()

    var city by ParseDelegate<String?>()
    var state by ParseDelegate<String?>()
    var zipCode by ParseDelegate<Int?>()

    var address by ParseDelegate<String?>()

    var email by ParseDelegate<String?>()

    var logo by ParseDelegate<String?>()

    var name by ParseDelegate<String?>()
}
