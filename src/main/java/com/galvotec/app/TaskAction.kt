/*
 * Enumerates actions on a task, each paired with a string label that fromValue resolves back.
 */
package com.galvotec.app

enum class TaskAction(val value: String) {

    ARCHIVE("Archive"),
    UN_FLAG("Un flag"),
    FLAG("Flag"),
    REDO("Redo"),
    READY("Ready"),
    EDIT("Edit"),
    DND("dnd"),
    DELETE("Delete"),
    IN_PROGRESS("In progress"),
    DONE("Done");

    companion object {
        /**
         * Case-sensitive exact match, so "done" throws IllegalArgumentException instead of
         * returning DONE.
         */
        fun fromValue(search: String): TaskAction {
            for (action in values()) {
                if (action.value == search) {
                    return action
                }
            }
            throw IllegalArgumentException("No TaskAction with value $search")
        }
    }
}
