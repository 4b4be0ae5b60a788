/*
 * Calls the given handler at once, on the calling thread, with a null error, and never uses the
 * activity. A null handler turns the call into a no-op.
 */
package com.example.send_bird_lib.utils

import android.app.Activity
import com.sendbird.android.SendBirdException

/**
 * Stand-in for push registration: there is no push service here, so nothing is registered and
 * a given handler is told it succeeded.
 */
object PushUtils {

    fun registerPushTokenForCurrentUser(activity: Activity, handler: ((SendBirdException?) -> Unit)?) {
        handler?.invoke(null)
    }
}
