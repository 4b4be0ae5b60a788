/*
 * Maps the Parse class "ChecklistItem" onto a named entry that links to its Checklist, creating
 * user and hotel; unlike Checklist, every property is declared nullable, so callers must handle
 * any of them being unset.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("ChecklistItem")
public class ChecklistItem : ParseObject() {

    public var checklist: Checklist? by ParseDelegate()
    public var createdBy: User?  by ParseDelegate()
    public var hotelID: Hotel?  by ParseDelegate()
    public var name: String?  by ParseDelegate()
}
