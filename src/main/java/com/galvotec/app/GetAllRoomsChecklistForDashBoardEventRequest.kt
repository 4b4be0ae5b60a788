/*
 * Wraps one required java.util.Date; Date is mutable, so whoever holds that object can change the
 * value after construction.
 */
package com.galvotec.app

import java.util.Date

data class GetAllRoomsChecklistForDashBoardEventRequest(
    val date: Date
)
