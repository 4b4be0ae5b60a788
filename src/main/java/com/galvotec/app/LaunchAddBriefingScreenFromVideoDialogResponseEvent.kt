/*
 * Carries title, description and link; id defaults to null and isEdit to false.
 */
package com.galvotec.app

data class LaunchAddBriefingScreenFromVideoDialogResponseEvent(
    val id: String? = null,
    val title: String,
    val description: String,
    val link: String,
    val isEdit: Boolean = false
)
