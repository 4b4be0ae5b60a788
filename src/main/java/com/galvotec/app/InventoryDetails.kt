/*
 * Records one product of an Inventory for a Hotel, with its stock count and alert threshold.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("InventoryDetails")
class InventoryDetails : ParseObject() {

    var hotelID by ParseDelegate<Hotel?>()
    var inventoryId by ParseDelegate<Inventory?>()
    var productName by ParseDelegate<String?>()
    var createdBy by ParseDelegate<User?>()

    var productDescription by ParseDelegate<String?>()
    /**
     * Declared non-null, unlike the other fields, so callers read these counts without null
     * checks.
     */
    var quantityAvailable by ParseDelegate<Int>()
    var alertLimit by ParseDelegate<Int>()

    /**
     * The image is kept both as a ParseFile and as a String.
     */
    var productImage by ParseDelegate<ParseFile?>()
    var productImg by ParseDelegate<String?>()
}
