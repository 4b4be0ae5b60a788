/*
 * Result of fetching library entries: status, message and list, defaulting to true, empty and
 * empty.
 */
package com.galvotec.app

data class GetAllLibraryEventResponse(val status:Boolean = true,val message:String = "", val list:List<Library> = emptyList())
