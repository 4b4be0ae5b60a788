/*
 * Names the Building and floor number whose rooms are requested.
 */
package com.galvotec.app

data class GetALLRoomsEventRequest(val building:Building, val floorNo:Int)
