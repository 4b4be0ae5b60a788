/*
 * Parse object for a hotel whose properties are all read and written through ParseDelegate.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

/**
 * Links this subclass to the Parse class named Hotel.
 */
@ParseClassName("Hotel")
class Hotel : ParseObject() {
    var name : String? by ParseDelegate()
    var owner : User? by ParseDelegate()
    var archived : Boolean? by ParseDelegate()
    var logo : String? by ParseDelegate()
    var cloudbeds_access_token : String? by ParseDelegate()
    var cloud_beds_refresh_auth : String? by ParseDelegate()
    /**
     * Unlike the other properties, users is declared non-null.
     */
    var users: List<User> by ParseDelegate()
}
