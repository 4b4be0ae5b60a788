/*
 * Models a Parse PerformanceCorrections record: a titled comment from one User to another,
 * optionally tied to a Hotel.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("PerformanceCorrections")
class PerformanceCorrections: ParseObject() {

    var `by`: User? by ParseDelegate()
    var comments: String? by ParseDelegate()
    var title: String? by ParseDelegate()
    var to: User by ParseDelegate()
    var hotelID: Hotel? by ParseDelegate()
}
