/*
 * Request that carries a non-null ParseUser for a due-by lookup.
 */
package com.galvotec.app

import com.parse.ParseUser

data class GetTaskDueByRequest(
    val user: ParseUser
)
