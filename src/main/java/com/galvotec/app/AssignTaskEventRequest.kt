/*
 * Carries the rooms used to assign a task, and the list is empty by default.
 */
package com.galvotec.app

data class AssignTaskEventRequest(val allRooms: List<Room> = emptyList())
