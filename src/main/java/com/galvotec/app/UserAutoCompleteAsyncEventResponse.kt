/*
 * Holds the result of an asynchronous user autocomplete: a status flag, a message, the matched
 * users and an optional filter string.
 */
package com.galvotec.app

data class UserAutoCompleteAsyncEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val userList: List<User> = listOf(),
    val filterString: String? = null
)
