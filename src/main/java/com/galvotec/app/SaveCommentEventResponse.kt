/*
 * Result of saving a comment: status defaults to true, the message is empty and the comment is
 * null unless set.
 */
package com.galvotec.app

data class SaveCommentEventResponse(val status: Boolean = true, val message: String = "", val comment: RoomComments? = null)
