/*
 * Carries only a status flag and a message, defaulting to true and an empty string, with no list
 * of results.
 */
package com.galvotec.app

data class GetAllRoomStatusEventResponse(
    val status: Boolean = true,
    val message: String = "")
