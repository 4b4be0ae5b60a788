/*
 * Holds the username and password of one sign-in attempt as two read-only values.
 */
package com.galvotec.app

class SignInRequest(val username: String, val password: String)
