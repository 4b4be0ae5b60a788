/*
 * Holds a status flag, message and Task list, defaulting to true, empty text and no tasks.
 */
package com.galvotec.app

data class GetAllRoomsRecentActivityEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val list:List<Task> = listOf()
)
