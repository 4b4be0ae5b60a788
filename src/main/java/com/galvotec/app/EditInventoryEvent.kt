/*
 * Data class wrapping one InventoryDetails, so equality follows that single field.
 */
package com.galvotec.app

data class EditInventoryEvent(val inventoryDetails: InventoryDetails) {
}
