/*
 * Request carrying a name string for an asynchronous user autocomplete.
 */
package com.galvotec.app

data class UserAutoCompleteAsyncEventRequest(
    val name: String
)
