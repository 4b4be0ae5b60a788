/*
 * Carries a checklist entry, an optional action defaulting to null, and completion.
 */
package com.galvotec.app

data class ActionTakenChangedEventRequest(
    val roomChecklist: RoomChecklist,
    val actionTaken: ActionTaken? = null,
    val isCompleted: Boolean
)
