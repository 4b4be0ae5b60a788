/*
 * Binds a task row through its parent holder and chooses which task actions its menu offers, based
 * on the state of the task at the holder's adapter position.
 */
package com.galvotec.app.adapters.holders.task

import android.view.View

import com.galvotec.app.TaskAction
import com.galvotec.app.fragments.TaskHolder

import org.greenrobot.eventbus.EventBus

class UserTaskViewHolder(val view: View, val eventBus: EventBus, val listOfTasks: List<TaskHolder>): TasksViewHolder(view, eventBus, listOfTasks) {

    override fun onBind(task: TaskHolder): View {
        super.onBind(task)
        return itemView
    }

    public override fun setMenuItemsForUser(): Array<TaskAction> {
        val task = listOfTasks[adapterPosition].task

        // Branches are checked in order, so a task with a locationID always offers in-progress,
        // done and DND, even if it is already done; an in-progress task assigned to currentUser
        // offers only done.
        return when {
            task.locationID != null -> arrayOf(TaskAction.IN_PROGRESS, TaskAction.DONE, TaskAction.DND)
            task.isDone(task) -> arrayOf()
            task.isInProgress(task) && task.assignedTo?.objectId == currentUser.objectId -> arrayOf(TaskAction.DONE)
            else -> arrayOf(TaskAction.DONE, TaskAction.IN_PROGRESS)
        }
    }
}
