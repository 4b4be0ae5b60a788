/*
 * Response holding a single boolean status for a login-time update.
 */
package com.galvotec.app

data class UpdateLoginTimeEventResponse(
    val status: Boolean
)
