/*
 * Holds the single email string for a forgot-password request.
 */
package com.galvotec.app

data class ForgotPasswordEventRequest(val email:String)
