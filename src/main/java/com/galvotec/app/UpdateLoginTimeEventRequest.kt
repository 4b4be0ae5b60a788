/*
 * Request body carrying a login time as a Long value.
 */
package com.galvotec.app

data class UpdateLoginTimeEventRequest(
    val time: Long
)
