/*
 * Result type whose defaults describe success: status true, an empty message and an empty
 * department list.
 */
package com.galvotec.app

data class LoadDepartmentEventResponse(val status : Boolean = true, val message : String = "", val departmentList : List<Departments> = emptyList())
