/*
 * Result of a maintenance fetch, listing Damage entries; its defaults give status true, an empty
 * message and an empty list.
 */
package com.galvotec.app

data class GetAllMaintenanceEventResponse(val status:Boolean = true,val message:String = "",val maintenanceList:List<Damage> = emptyList())
