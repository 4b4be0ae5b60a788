/*
 * Same single User-list field as LaunchBriefingDetailsEventRequest, yet a separate type, so
 * instances of the two never compare equal.
 */
package com.galvotec.app

data class LaunchBriefingDetailsEventResponse(val list: List<User>)
