/*
 * Groups a title, a comment and a User into one immutable request value.
 */
package com.galvotec.app

data class SavePerformanceDetailsEventRequest(
    val title: String,
    val comment: String,
    val user: User
)
