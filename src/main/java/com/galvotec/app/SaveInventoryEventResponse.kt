/*
 * Result of saving inventory, with optional details; the edit and delete flags can change after
 * construction.
 */
package com.galvotec.app

data class SaveInventoryEventResponse (val status: Boolean = true, val message: String = "", val inventoryDetails: InventoryDetails? = null, var isEdit: Boolean = false, var isDelete: Boolean = false)
