/*
 * Result of fetching checklist items: a status flag, message text and item list, all defaulted to
 * true, empty and empty.
 */
package com.galvotec.app

data class GetAllChecklistItemEventResponse(val status:Boolean = true,val message:String = "",val list:List<ChecklistItem> = emptyList())
