/*
 * Response that holds ParseUserIdentity entries, an empty list by default, plus status and
 * message.
 */
package com.galvotec.app

class GetPeopleForMessagingEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val list: List<ParseUserIdentity> = listOf()
)
