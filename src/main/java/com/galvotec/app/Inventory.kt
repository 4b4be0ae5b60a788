/*
 * A named, described Inventory record in Parse, tied to a Hotel and its creating User;
 * InventoryDetails items refer to it through inventoryId.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("Inventory")
class Inventory : ParseObject() {

    var hotelID by ParseDelegate<Hotel?>()

    var createdBy by ParseDelegate<User?>()

    var description by ParseDelegate<String?>()


    var name by ParseDelegate<String?>()

}
