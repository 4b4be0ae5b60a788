/*
 * Maps the Parse class "Damage" onto a ParseObject subclass whose nullable properties are each
 * read and written through ParseDelegate, and derives four priority flags by comparing the
 * priority string.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate
import java.util.Date

@ParseClassName("Damage")
class Damage() : ParseObject() {
    var archived by ParseDelegate<Boolean?>()
    var attachment by ParseDelegate<ParseFile?>()
    var priority by ParseDelegate<String?>()
    var damageDescription by ParseDelegate<String?>()
    var hotelID by ParseDelegate<Hotel?>()
    var attachments by ParseDelegate<String?>()
    var location by ParseDelegate<String?>()
    var status by ParseDelegate<String?>()
    var fixedAttachmentUrl by ParseDelegate<String?>()
    var createdBy by ParseDelegate<User?>()
    var platform by ParseDelegate<String?>()
    var guest by ParseDelegate<Boolean?>()
    var rrule by ParseDelegate<String?>()
    var rruleFreq by ParseDelegate<String?>()
    var endDate by ParseDelegate<Date?>()
    var childRecurringId by ParseDelegate<String?>()
    /**
     * The match is exact and case-sensitive, so "Low" or "HIGH" makes all four priority flags
     * false.
     */
    val isPriorityLow: Boolean
        get() = priority == "low"

    val isPriorityMedium: Boolean
        get() = priority == "medium"

    val isPriorityHigh: Boolean
        get() = priority == "high"

    /**
     * Only null counts as none, so an empty string also leaves every flag false.
     */
    val isPriorityNone: Boolean
        get() = priority == null
}
