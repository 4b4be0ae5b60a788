/*
 * Wraps one required User; equality and hashCode follow that User's own equality.
 */
package com.galvotec.app

data class LaunchPerformanceDetailsActivityEvent ( val user : User)
