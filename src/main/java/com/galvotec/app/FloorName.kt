/*
 * Pairs a Building with a floor number; the mutable selection flag starts false and counts in
 * data-class equality.
 */
package com.galvotec.app

data class FloorName(val building:Building, val floorNo:Int, var isSelected:Boolean=false)
