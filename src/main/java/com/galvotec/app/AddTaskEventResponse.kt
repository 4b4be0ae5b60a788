/*
 * Wraps a single Task in an immutable data class.
 */
package com.galvotec.app

data class AddTaskEventResponse(val task: Task)
