/*
 * Result whose status defaults to true, with an empty building list unless given.
 */
package com.galvotec.app

data class GetALLBuildingsEventResponse(val status:Boolean=true, val message:String = "", val allBuildings:List<Building> =emptyList())
