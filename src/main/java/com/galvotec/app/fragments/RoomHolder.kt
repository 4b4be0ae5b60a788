/*
 * Pairs a Room with a mutable selection flag that callers must set.
 */
package com.galvotec.app.fragments

import com.galvotec.app.Room

data class RoomHolder(
        val room: Room,
        var isSelected: Boolean
)
