/*
 * Maps the Parse class "Building" onto delegated properties: a floor count, a name, an optional
 * hotel, room types held as a raw JSONArray, and an optional archive flag.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate
import org.json.JSONArray

@ParseClassName("Building")
public class Building : ParseObject(){
    public var totalFloors: Int by ParseDelegate()
    public var name: String by ParseDelegate()
    public var hotelID: Hotel? by ParseDelegate()
    public var roomType: JSONArray? by ParseDelegate()
    public var archived: Boolean? by ParseDelegate()
}
