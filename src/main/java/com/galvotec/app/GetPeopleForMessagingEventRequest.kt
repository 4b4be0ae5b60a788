package com.galvotec.app

/**
 * Request type with no fields, so only the type itself carries meaning.
 */
class GetPeopleForMessagingEventRequest
