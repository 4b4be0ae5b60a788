/*
 * Hands the user id and handler straight to SendBird.connect, which reports the connection result
 * through the handler.
 */
package com.example.send_bird_lib.main

import com.sendbird.android.SendBird

/**
 * Connects the app's user to the chat; the user id is the Parse objectId.
 */
object ConnectionManager {

    fun login(userId: String?, handler: SendBird.ConnectHandler) {
        SendBird.connect(userId, handler)
    }
}
