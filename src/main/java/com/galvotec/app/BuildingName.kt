/*
 * Pairs a Building with a mutable selection flag that starts as false.
 */
package com.galvotec.app

public data class BuildingName(
    val building: Building,
    var isSelected: Boolean = false
)
