/*
 * Parse-backed record linking a hotel, room, checklist and checklist item to a period, with
 * whether the item was completed, by whom, and the action taken. Every stored field goes through
 * ParseDelegate. The derived actionTakenIcon turns the stored action string into a drawable for
 * the list rows.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate
import java.util.Date

/**
 * One checklist item of a room for a period, with the action taken on it.
 */
@ParseClassName("RoomChecklist")
class RoomChecklist : ParseObject() {

    var hotelID: Hotel? by ParseDelegate()
    var checklist: Checklist? by ParseDelegate()
    var checklistItem: ChecklistItem? by ParseDelegate()
    var room: Room? by ParseDelegate()
    var period: String? by ParseDelegate()
    var completed: Boolean by ParseDelegate()
    var actionTaken: String? by ParseDelegate()
    var completedBy: User? by ParseDelegate()
    var periodDate: Date? by ParseDelegate()

    /**
     * Compares actionTaken against each ActionTaken value in turn. A null or unknown string falls
     * through to 0, which is never a valid resource id, so callers get no icon. For example, a
     * stored value equal to ActionTaken.PAINT.value yields R.drawable.action_taken_paint.
     */
    val actionTakenIcon: Int
        get() = when (actionTaken) {
            ActionTaken.NA.value -> R.drawable.action_taken_na
            ActionTaken.REPLACE.value -> R.drawable.action_taken_replace
            ActionTaken.REPAIR.value -> R.drawable.action_taken_repair
            ActionTaken.PAINT.value -> R.drawable.action_taken_paint
            ActionTaken.OK.value -> R.drawable.action_taken_ok
            else -> 0
        }
}
