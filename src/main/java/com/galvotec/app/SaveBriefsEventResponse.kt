/*
 * Result of saving briefs: status defaults to true, briefs stays null unless supplied, and isEdit
 * can change after construction.
 */
package com.galvotec.app

data class SaveBriefsEventResponse (val status: Boolean = true, val message: String = "", val briefs: Briefs? = null, var isEdit: Boolean = false)
