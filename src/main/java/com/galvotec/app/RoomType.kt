/*
 * Room type record kept as a Parse object, whose properties are read and written through
 * ParseDelegate; it holds descriptive text, the owning hotel, facilities, four integer values tied
 * to room states, and the creator.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate
import java.util.ArrayList
import java.util.HashMap

@ParseClassName("RoomType")
class RoomType : ParseObject(){

    var name by ParseDelegate<String?>()
    var description by ParseDelegate<String?>()
    /**
     * Declared non-null, unlike every other delegated property here.
     */
    var picture by ParseDelegate<String>()
    var hotelID by ParseDelegate<Hotel?>()
    /**
     * Each facility is a string-to-string map, and the whole list may be null.
     */
    var roomFacilities by ParseDelegate<ArrayList<HashMap<String,String>>?>()

    var dnd by ParseDelegate<Int?>()
    var stayOverTime by ParseDelegate<Int?>()
    var needsCleaningTime by ParseDelegate<Int?>()
    var checkoutTime by ParseDelegate<Int?>()
    var createdBy by ParseDelegate<User?>()


}
