/*
 * Declares a plain class with no fields, not a data class, so two instances are equal only when
 * they are the same object.
 */
package com.galvotec.app

class GetAllRoomStatusEventRequest {

}
