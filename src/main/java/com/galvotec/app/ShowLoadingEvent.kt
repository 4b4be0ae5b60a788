/*
 * Carries one Boolean with no default, so every caller must supply it.
 */
package com.galvotec.app

data class ShowLoadingEvent(
    val show: Boolean
)
