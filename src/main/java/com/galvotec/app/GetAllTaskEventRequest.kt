/*
 * Holds four request options: three flags that default to false, and responseLimit, which defaults
 * to null.
 */
package com.galvotec.app

data class GetAllTaskEventRequest(
    val showArchive: Boolean = false,
    val responseLimit: Int? = null,
    val dashboardItems: Boolean = false,
    val summaryTask: Boolean = false
)
