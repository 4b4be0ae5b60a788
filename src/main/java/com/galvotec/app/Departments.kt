/*
 * Maps the Parse class "Departments", holding a list of string maps and a Hotel link, through
 * ParseDelegate.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate
import java.util.ArrayList
import java.util.HashMap

@ParseClassName("Departments")
class Departments() : ParseObject() {
    var departments by ParseDelegate<ArrayList<HashMap<String, String>>>()
    var hotelID by ParseDelegate<Hotel?>()
}
