/*
 * Data class wrapping one Briefs, with equality and hashCode taken from it.
 */
package com.galvotec.app

data class EditBriefingEvent(val briefs: Briefs) {
}
