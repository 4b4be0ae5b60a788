/*
 * Request that carries the room checklist entries to be saved together.
 */
package com.galvotec.app

data class SaveAllCheckListToRoomEventRequest(
    val list: List<RoomChecklist>
)
