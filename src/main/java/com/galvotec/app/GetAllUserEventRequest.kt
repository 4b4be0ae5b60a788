/*
 * Request with an optional signedIn flag that stays null when omitted.
 */
package com.galvotec.app

data class GetAllUserEventRequest(
    val signedIn: Boolean? = null
)
