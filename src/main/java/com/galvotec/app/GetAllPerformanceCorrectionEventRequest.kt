/*
 * Performance correction fetch request holding the User given as toUser, which must always be
 * supplied.
 */
package com.galvotec.app

data class GetAllPerformanceCorrectionEventRequest(val toUser: User)
