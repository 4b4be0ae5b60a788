/*
 * Data class wrapping one Task, holding the same field as EditTaskEventCompleted.
 */
package com.galvotec.app

data class EditTaskEventRequest(val task: Task) {
}
