/*
 * Pairs a Briefs item with a changeable selection flag that starts unselected.
 */
package com.galvotec.app

data class BriefingHolder(val briefs: Briefs, var isSelected: Boolean = false)
