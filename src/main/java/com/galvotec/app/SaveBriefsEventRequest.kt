/*
 * Request to save a Briefs object, where isEdit is mutable and false by default.
 */
package com.galvotec.app

data class SaveBriefsEventRequest(
    val briefs: Briefs,
    var isEdit: Boolean = false
)
