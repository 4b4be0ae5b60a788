/*
 * Holds a status flag, message and Task list, defaulting to a successful, empty result.
 */
package com.galvotec.app

data class GetAllTaskEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val allTasksList: List<Task> = listOf(),
)
