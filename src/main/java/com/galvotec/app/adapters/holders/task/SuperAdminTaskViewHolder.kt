/*
 * Gives super admins the same six actions for every task, whatever its flag, status or assignee.
 * Binding is left entirely to the base class.
 */
package com.galvotec.app.adapters.holders.task

import android.view.View

import com.galvotec.app.TaskAction
import com.galvotec.app.fragments.TaskHolder

import org.greenrobot.eventbus.EventBus

class SuperAdminTaskViewHolder(val view: View, val eventBus: EventBus, val listOfTasks: List<TaskHolder>) : TasksViewHolder(view, eventBus, listOfTasks) {
    override fun onBind(task: TaskHolder): View {
        super.onBind(task)
        return itemView
    }

    override fun setMenuItemsForUser(): Array<TaskAction> {
        return arrayOf(TaskAction.DELETE, TaskAction.ARCHIVE, TaskAction.UN_FLAG, TaskAction.REDO, TaskAction.READY, TaskAction.EDIT)
    }
}
