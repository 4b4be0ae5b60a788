/*
 * Maps stored action text to enum constants, looking up the constant whose value matches.
 */
package com.galvotec.app

enum class ActionTaken(val value: String) {
    NA("NOT APPLICABLE"),
    REPLACE("REPLACE"),
    REPAIR("REPAIR"),
    PAINT("PAINT"),
    OK("OK");

    companion object {
        fun fromValue(search: String?): ActionTaken? {
            for (action in ActionTaken.values()) if (action.value == search) return action
            // Null or unmatched searches throw, so this never returns null.
            throw IllegalArgumentException("No TaskAction with value $search")
        }
    }
}
