/*
 * Maps the Parse class "Briefs" onto typed properties that each read and write through
 * ParseDelegate: a title, description and colour, the users it is assigned to, an optional hotel,
 * two file attachments with two companion string fields, and video links alongside per-video
 * string-to-string detail maps.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate

@ParseClassName("Briefs")
public class Briefs : ParseObject() {
    public var color: String? by ParseDelegate()
    public var assignedTo: List<User> by ParseDelegate()
    public var attachmentFirst: String? by ParseDelegate()
    public var attachment1: ParseFile? by ParseDelegate()
    public var attachment2: ParseFile? by ParseDelegate()
    public var attachmentSecond: String? by ParseDelegate()
    public var hotelID: Hotel? by ParseDelegate()
    public var title: String? by ParseDelegate()
    public var description: String? by ParseDelegate()
    public var videoLinks: List<String> by ParseDelegate()
    public var videoDetails: List<Map<String, String>> by ParseDelegate()
    /**
     * Declared nullable, so callers must handle an unset value as well as true or false.
     */
    public var default: Boolean? by ParseDelegate()
}
