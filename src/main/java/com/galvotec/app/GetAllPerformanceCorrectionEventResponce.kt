/*
 * Holds a status flag, a message and a list of PerformanceCorrections; built with no arguments, it
 * has status true, an empty message and an empty list.
 */
package com.galvotec.app

data class GetAllPerformanceCorrectionEventResponce(
    val status: Boolean = true,
    val message: String = "",
    val performanceList: List<PerformanceCorrections> = listOf())
