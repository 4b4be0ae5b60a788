/*
 * Result with a status defaulting to false and an empty message.
 */
package com.galvotec.app

data class ForgotPasswordEventResponse(val status:Boolean = false, val message:String = "")
