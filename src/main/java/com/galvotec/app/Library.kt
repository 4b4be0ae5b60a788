/*
 * Parse-stored record registered under the class name "Library"; every property delegates its get
 * and set to ParseDelegate.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("Library")
class Library: ParseObject() {
    var name: String? by ParseDelegate()
    var color: String? by ParseDelegate()
    var createdBy: User? by ParseDelegate()
    var hotelID: Hotel? by ParseDelegate()
    var default: Boolean? by ParseDelegate()
    /**
     * Unlike the other properties, briefs is typed non-null.
     */
    var briefs: List<Briefs> by ParseDelegate()
}
