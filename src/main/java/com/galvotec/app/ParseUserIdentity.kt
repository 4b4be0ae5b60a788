/*
 * Name, id and nullable avatar; only selected is mutable, defaulting to false.
 */
package com.galvotec.app

data class ParseUserIdentity(val name: String, val userId: String, val avatar: String?, var selected: Boolean = false)
