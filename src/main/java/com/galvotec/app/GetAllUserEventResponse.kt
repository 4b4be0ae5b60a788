/*
 * Response whose defaults mean success with no message, no users and signedIn false.
 */
package com.galvotec.app

data class GetAllUserEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val userList: List<User> = listOf(),
    val signedIn : Boolean = false
)
