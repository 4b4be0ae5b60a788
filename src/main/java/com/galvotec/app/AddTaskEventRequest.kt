/*
 * A field-less class whose instances carry no data beyond type.
 */
package com.galvotec.app

class AddTaskEventRequest
