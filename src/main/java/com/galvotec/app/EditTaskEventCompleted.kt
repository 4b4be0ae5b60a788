/*
 * Data class wrapping one Task, with equality and hashCode taken from it.
 */
package com.galvotec.app

data class EditTaskEventCompleted(val task: Task) {
}
