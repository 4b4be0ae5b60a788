/*
 * Carries a sign-in outcome as a flag and message; status defaults to true.
 */
package com.galvotec.app

data class SignInResponse(val status: Boolean = true, val message: String = "")
