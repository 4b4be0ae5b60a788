/*
 * Response whose dueBy text stays null unless set, with status defaulting true.
 */
package com.galvotec.app

data class GetTaskDueByResponse(
    val status: Boolean = true,
    val message: String = "",
    val dueBy: String? = null
)
