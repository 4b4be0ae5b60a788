/*
 * Wraps inventory details with edit and delete flags that are false by default and can change
 * later.
 */
package com.galvotec.app

data class SaveInventoryEventRequest(val inventoryDetails: InventoryDetails, var isEdit: Boolean = false, var isDelete: Boolean = false)
