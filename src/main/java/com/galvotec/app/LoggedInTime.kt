/*
 * Parse subclass registered under the "LoggedInTime" class name; its hotel, date, integer time and
 * user properties are delegated to ParseDelegate.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate
import java.util.Date

@ParseClassName("LoggedInTime")
class LoggedInTime : ParseObject() {

    var hotelID: Hotel? by ParseDelegate()
    var date: Date? by ParseDelegate()
    var loggedInTime: Int? by ParseDelegate()
    var user: User? by ParseDelegate()

}
