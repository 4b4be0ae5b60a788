/*
 * Pairs a Task with a mutable selection flag, which starts out false.
 */
package com.galvotec.app.fragments

import com.galvotec.app.Task

data class TaskHolder(var isSelected: Boolean = false
                      , var task: Task
)
