package com.galvotec.app.adapters.holders.task

import android.view.View

import com.galvotec.app.TaskAction
import com.galvotec.app.fragments.TaskHolder

import org.greenrobot.eventbus.EventBus

class AdminTaskViewHolder(val view: View, val eventBus: EventBus, val listOfTasks: List<TaskHolder>) : TasksViewHolder(view, eventBus, listOfTasks) {

    override fun onBind(task: TaskHolder): View {
        super.onBind(task)
        return itemView
    }

    override fun setMenuItemsForUser(): Array<TaskAction> {
        // This needs a valid adapterPosition. NO_POSITION (-1), as when the holder is unbound,
        // makes this index throw.
        val task = listOfTasks[adapterPosition].task
        // The first matching branch wins. Any task not assigned to currentUser gets archive, edit,
        // ready and redo, plus FLAG or UN_FLAG depending on its flagged state; the user's own tasks
        // get actions by their status.
        return when {
            task.flagged && task.assignedTo?.objectId != currentUser.objectId -> {
                arrayOf(TaskAction.ARCHIVE, TaskAction.EDIT, TaskAction.READY, TaskAction.REDO, TaskAction.UN_FLAG)
            }
            !task.flagged && task.assignedTo?.objectId != currentUser.objectId -> {
                arrayOf(TaskAction.ARCHIVE, TaskAction.EDIT, TaskAction.READY, TaskAction.REDO, TaskAction.FLAG)
            }
            task.assignedTo?.objectId == currentUser.objectId && task.isPending(task) -> {
                        arrayOf(TaskAction.ARCHIVE, TaskAction.EDIT, TaskAction.DONE, TaskAction.DND, TaskAction.IN_PROGRESS)
                    }
            task.isDone(task) && task.assignedTo?.objectId == currentUser.objectId -> arrayOf(TaskAction.ARCHIVE, TaskAction.EDIT)
            task.isInProgress(task) && task.assignedTo?.objectId == currentUser.objectId -> arrayOf(TaskAction.ARCHIVE, TaskAction.EDIT, TaskAction.DONE)
            else -> {
                // A task that matches no branch gets an empty menu.
                arrayOf<TaskAction>()
            }
        }
    }
}
