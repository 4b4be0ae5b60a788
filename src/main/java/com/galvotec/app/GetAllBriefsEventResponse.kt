/*
 * Result whose status defaults to true, with an empty briefs list unless given.
 */
package com.galvotec.app

data class GetAllBriefsEventResponse(val status:Boolean=true, val message:String = "", val briefsList:List<Briefs> =emptyList())
