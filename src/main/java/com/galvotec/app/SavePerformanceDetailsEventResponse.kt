/*
 * Omitted fields default to a true status, an empty message and a null performanceDetail.
 */
package com.galvotec.app

data class SavePerformanceDetailsEventResponse(
    val status: Boolean = true,
    val message: String = "",
    val performanceDetail: PerformanceCorrections? = null
)
