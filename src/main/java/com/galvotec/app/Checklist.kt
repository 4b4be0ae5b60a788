/*
 * Maps the Parse class "Checklist" onto a name, its creating user and its hotel, all declared
 * non-null and stored through ParseDelegate.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("Checklist")
public class Checklist : ParseObject() {
    public var createdBy: User by ParseDelegate()
    public var hotelID: Hotel by ParseDelegate()
    public var name: String by ParseDelegate()
}
