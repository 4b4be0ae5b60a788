/*
 * Models a hotel room as a Parse object in the Rooms class, linking it to its hotel, building,
 * room type, status and creator through ParseDelegate properties.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("Rooms")
class Room : ParseObject() {

    /**
     * Each property's type comes from its delegate's type argument.
     */
    var roomID by ParseDelegate<String?>()
    var hotelID by ParseDelegate<Hotel?>()
    var name by ParseDelegate<String>()
    var floorNumber by ParseDelegate<Int>()
    var building by ParseDelegate<Building?>()
    var roomType by ParseDelegate<RoomType?>()
    var roomStatus by ParseDelegate<RoomStatus>()

    var roomStatusState by ParseDelegate<String?>()
    var reservationID by ParseDelegate<String?>()
    var createdBy by ParseDelegate<User?>()
    var archived by ParseDelegate<Boolean?>()
}
