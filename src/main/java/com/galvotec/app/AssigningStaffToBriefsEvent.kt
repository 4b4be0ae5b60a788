/*
 * Carries the users who are to be assigned to briefs.
 */
package com.galvotec.app

data class AssigningStaffToBriefsEvent(val userList: List<User>)
