/*
 * Reports a checklist outcome, defaulting to success with an empty message.
 */
package com.galvotec.app

data class ActionTakenChangedEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val roomChecklist: RoomChecklist,
    val isAddedToMaintenance: Boolean
)
