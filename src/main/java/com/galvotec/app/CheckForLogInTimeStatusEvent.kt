/*
 * Has no fields or behaviour, so only its type carries meaning.
 */
package com.galvotec.app

public class CheckForLogInTimeStatusEvent()
