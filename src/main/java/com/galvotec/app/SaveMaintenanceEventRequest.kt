/*
 * Wraps a Damage with an updatedStatus string, empty by default, and four flags that are false by
 * default and can change.
 */
package com.galvotec.app

data class SaveMaintenanceEventRequest(val damage: Damage, var updatedStatus: String = "", var isEdit: Boolean = false, var isArchived: Boolean = false, var isDelete: Boolean = false, var isDeleteAll: Boolean = false)
