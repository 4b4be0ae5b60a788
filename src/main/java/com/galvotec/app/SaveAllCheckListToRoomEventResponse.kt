/*
 * Reply to saving room checklists, with a success flag defaulting to true and a message.
 */
package com.galvotec.app

data class SaveAllCheckListToRoomEventResponse(
    val status: Boolean = true,
    val message: String = ""
)
