/*
 * Wraps one required Room; equality, hashCode and copy() all go through that Room.
 */
package com.galvotec.app

data class LaunchPreventiveMaintenanceEvent (val room : Room)
