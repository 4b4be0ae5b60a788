/*
 * Omitted fields default to a true status, an empty message and a null user.
 */
package com.galvotec.app

data class SaveStaffEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val user: User? = null
)
