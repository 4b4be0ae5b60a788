/*
 * Pairs the comment text with the Room it belongs to.
 */
package com.galvotec.app

data class SaveCommentEventRequest(val comment: String, val room: Room)
