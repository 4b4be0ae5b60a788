/*
 * Pairs a Fragment with a back-stack flag that stays false unless set.
 */
package com.galvotec.app

import android.support.v4.app.Fragment

data class ShowFragmentEvent(
    val fragment: Fragment,
    val addToBackStack: Boolean = false
)
