/*
 * A request with no data; being a plain class, instances compare by reference.
 */
package com.galvotec.app

class GetALLBuildingsEventRequest
