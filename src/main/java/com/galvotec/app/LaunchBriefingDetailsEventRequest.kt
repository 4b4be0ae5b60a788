/*
 * Wraps a list of User values; data-class equality compares the lists element by element.
 */
package com.galvotec.app

data class LaunchBriefingDetailsEventRequest(val list: List<User>)
