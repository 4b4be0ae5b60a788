/*
 * Wraps exactly one non-null User as the whole request payload.
 */
package com.galvotec.app

data class SaveStaffEventRequest(
    val user: User
)
