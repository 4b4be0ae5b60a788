/*
 * Maintenance fetch request that has no fields, so it carries no parameters.
 */
package com.galvotec.app

class GetAllMaintenanceEventRequest
