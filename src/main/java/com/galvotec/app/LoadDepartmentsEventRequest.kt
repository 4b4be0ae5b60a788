package com.galvotec.app

/**
 * Carries no data; as a plain class, each instance equals only itself.
 */
class LoadDepartmentsEventRequest
