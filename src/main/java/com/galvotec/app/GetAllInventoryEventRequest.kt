/*
 * Inventory fetch request whose optional limit is null when none is given.
 */
package com.galvotec.app

data class GetAllInventoryEventRequest(val limit :Int?= null)
