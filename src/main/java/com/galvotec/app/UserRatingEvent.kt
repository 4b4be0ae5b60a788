/*
 * Wraps one PerformanceCorrections value so it can travel as a user rating event.
 */
package com.galvotec.app

data class UserRatingEvent(
    val performanceDetail: PerformanceCorrections
)
