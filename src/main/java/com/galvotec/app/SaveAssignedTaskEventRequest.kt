/*
 * Request that holds the list of tasks to be saved as assigned.
 */
package com.galvotec.app

data class SaveAssignedTaskEventRequest(
    val listOfTask: List<Task>
)
