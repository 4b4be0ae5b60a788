/*
 * Parse record of one comment text that a user left on a room of a hotel. CommentsActivity lists
 * these records and appends each newly saved one.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("RoomComments")
class RoomComments : ParseObject() {
    var hotelID: Hotel? by ParseDelegate()
    var roomID: Room? by ParseDelegate()
    var userID: User? by ParseDelegate()
    var comment: String? by ParseDelegate()
}
