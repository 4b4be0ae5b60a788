/*
 * Immutable payload for opening the briefing screen; equality compares all five fields.
 */
package com.galvotec.app

data class LaunchAddBriefingScreenFromVideoDialogRequestEvent(
    val id: String? = null,
    val title: String,
    val description: String,
    val link: String,
    val isEdit: Boolean = false
)
