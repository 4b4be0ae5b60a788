/*
 * Event carrying a mutable list of users assigned to a briefing.
 */
package com.galvotec.app

data class StaffAssignedToBriefingEvent(val userList: MutableList<User>)
