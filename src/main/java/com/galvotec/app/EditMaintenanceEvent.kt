/*
 * Data class wrapping one Damage, with equality and hashCode taken from it.
 */
package com.galvotec.app

data class EditMaintenanceEvent(val damage: Damage) {
}
