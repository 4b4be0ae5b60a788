/*
 * Result of an inventory fetch; its defaults give status true, an empty message and no inventory
 * entries.
 */
package com.galvotec.app

data class GetAllInventoryEventResponse(val status:Boolean = true,val message:String = "",val allInventory:List<InventoryDetails> = emptyList())
