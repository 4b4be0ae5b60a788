/*
 * Carries one task action together with the task and its list position.
 */
package com.galvotec.app

data class TaskActionEvent(val action : TaskAction, val task: Task,val position : Int)
