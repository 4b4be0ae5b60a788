/*
 * Data class wrapping one User, so equality follows that single field.
 */
package com.galvotec.app

data class EditStaffEvent(val user: User) {
}
