/*
 * Stores the chat user's id, nickname, profile URL and connected flag in the private "send_bird"
 * preferences file, one key for each. Every setter opens its own editor and writes with apply, so
 * it returns at once, and later reads in the same process already see the new value.
 */
package com.example.send_bird_lib.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The chat user's settings, kept in SharedPreferences. The Application calls [init] before any
 * setter.
 */
object PreferenceUtils {

    /**
     * Assigned only by init, so any setter that runs before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun init(context: Context) {
        preferences = context.getSharedPreferences("send_bird", Context.MODE_PRIVATE)
    }

    fun setUserId(userId: String?) {
        // Passing null to putString removes the key instead of storing a value.
        preferences.edit().putString("userId", userId).apply()
    }

    fun setNickname(nickname: String?) {
        preferences.edit().putString("nickname", nickname).apply()
    }

    fun setProfileUrl(profileUrl: String?) {
        preferences.edit().putString("profileUrl", profileUrl).apply()
    }

    fun setConnected(connected: Boolean) {
        preferences.edit().putBoolean("connected", connected).apply()
    }
}
