/*
 * Chooses which actions a front officer sees for the task at this holder's adapter position, while
 * binding stays with the base class. The first branch that matches wins. Tasks the current user
 * did not assign get delete, edit, archive and a flag toggle. The later branches are only reached
 * for tasks the user assigned.
 */
package com.galvotec.app.adapters.holders.task

import android.view.View

import com.galvotec.app.TaskAction
import com.galvotec.app.fragments.TaskHolder

import org.greenrobot.eventbus.EventBus

class FromtOfficerTaskViewHolder(val view: View, val eventBus: EventBus, val listOfTasks: List<TaskHolder>) : TasksViewHolder(view, eventBus, listOfTasks) {
    override fun onBind(task: TaskHolder): View {
        super.onBind(task)
        return itemView
    }

    override fun setMenuItemsForUser(): Array<TaskAction> {
        val task = listOfTasks[adapterPosition].task
        return when {
            task.flagged && task.assignedBy?.objectId != currentUser.objectId -> {
                arrayOf(TaskAction.DELETE, TaskAction.UN_FLAG, TaskAction.EDIT, TaskAction.ARCHIVE)
            }
            !task.flagged && task.assignedBy?.objectId != currentUser.objectId -> {
                arrayOf(TaskAction.DELETE, TaskAction.FLAG, TaskAction.EDIT, TaskAction.ARCHIVE)
            }
            // Example: the user assigned a pending task to someone else, so it gets IN_PROGRESS
            // and DONE.
            task.assignedTo?.objectId != currentUser.objectId && task.isPending(task) -> {
                        arrayOf(TaskAction.IN_PROGRESS, TaskAction.DONE)
                    }
            task.isDone(task) && task.assignedTo?.objectId == currentUser.objectId -> arrayOf<TaskAction>()
            task.isInProgress(task) && task.assignedTo?.objectId == currentUser.objectId -> arrayOf(TaskAction.DONE)
            else -> {
                arrayOf<TaskAction>()
            }
        }
    }
}
