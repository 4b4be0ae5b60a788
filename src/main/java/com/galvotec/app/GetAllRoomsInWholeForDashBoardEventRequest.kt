/*
 * A plain class with no fields, so its instances are compared by identity.
 */
package com.galvotec.app

class GetAllRoomsInWholeForDashBoardEventRequest
