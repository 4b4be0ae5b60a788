/*
 * Keeps the last login time in Kotpref-backed preferences, so the value survives app restarts.
 */
package com.galvotec.app

import com.chibatching.kotpref.KotprefModel

object UserSession : KotprefModel() {

    /**
     * Reads back -1 until a value has been stored.
     */
    var lastLoginTime by longPref(default = -1L)

}
