/*
 * Lists task statuses, each paired with a display string.
 */
package com.galvotec.app

enum class TaskStatusEnum(val value : String) {
    PENDING("Pending"),
    IN_PROGRESS("In progress"),
    DONE("Done"),
    REDO("Redo"),
    READY("Ready")
}
