/*
 * Holds a status flag, a message and a list of RoomChecklist items, which default to true, an
 * empty string and an empty list.
 */
package com.galvotec.app

data class GetAllPreventiveMaintenanceResponse(
    val status: Boolean = true,
    val message: String = "",
    val list: List<RoomChecklist> = listOf())
