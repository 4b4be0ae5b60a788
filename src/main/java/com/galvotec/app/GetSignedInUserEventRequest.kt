/*
 * Request class with no fields; not being a data class, it compares by identity.
 */
package com.galvotec.app

class GetSignedInUserEventRequest {
}
