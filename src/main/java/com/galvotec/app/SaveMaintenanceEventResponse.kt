/*
 * Holds the result of saving a maintenance event; any field left out defaults to true, an empty
 * string, null or false.
 */
package com.galvotec.app

data class SaveMaintenanceEventResponse(
    val status: Boolean = true,
    var updatedStatus: String = "",
    val message: String = "",
    val damage: Damage? = null,
    var isEdit: Boolean = false,
    var isArchived: Boolean = false
)
