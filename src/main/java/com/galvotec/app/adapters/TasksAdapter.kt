/*
 * Shows tasks in a RecyclerView and picks the row holder class from the role of the logged-in
 * Parse user when each holder is created. Every holder gets the same listOfTask reference and
 * works out its own menu actions from it. Binding is passed on to the holder's onBind. The
 * companion flags are shared by all instances.
 */
package com.galvotec.app.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.parse.ParseUser
import com.galvotec.app.R
import com.galvotec.app.User
import com.galvotec.app.UserRole
import com.galvotec.app.adapters.holders.task.AdminTaskViewHolder
import com.galvotec.app.adapters.holders.task.FromtOfficerTaskViewHolder
import com.galvotec.app.adapters.holders.task.SuperAdminTaskViewHolder
import com.galvotec.app.adapters.holders.task.TasksViewHolder
import com.galvotec.app.adapters.holders.task.UserTaskViewHolder
import com.galvotec.app.fragments.TaskHolder

import javax.inject.Inject
import javax.inject.Singleton

import org.greenrobot.eventbus.EventBus

@Singleton
class TasksAdapter @Inject constructor(val eventBus: EventBus) : RecyclerView.Adapter<(TasksViewHolder)>() {
    /**
     * Holders keep the list they were built with, so a holder created before this property is
     * replaced still reads the old list.
     */
    var listOfTask: MutableList<TaskHolder> = arrayListOf()
    companion object {
        var selectAll = false
        var showMore = true
        var multipleSelect = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TasksViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_task_list, parent, false)
        // When no user is logged in, a new User stands in, and its role then decides which holder
        // is built.
        val currentUser = if(ParseUser.getCurrentUser() != null) ParseUser.getCurrentUser() as User else User()
        val role = currentUser.getUserRole()
        // The role is read only when a holder is created, so recycled holders keep their class
        // even if the role changes later.
        return when (role) {
            UserRole.superAdmin -> SuperAdminTaskViewHolder(view, eventBus, listOfTask)
            UserRole.admin -> AdminTaskViewHolder(view, eventBus, listOfTask)
            UserRole.frontOfficer -> FromtOfficerTaskViewHolder(view, eventBus, listOfTask)
            // The plain user role and any unmatched role both get UserTaskViewHolder.
            UserRole.user -> UserTaskViewHolder(view, eventBus, listOfTask)
            else -> UserTaskViewHolder(view, eventBus, listOfTask)
        }
    }

    override fun onBindViewHolder(holder: TasksViewHolder, position: Int) {
        holder.onBind(listOfTask[position])
    }

    // Gets the number of tasks in the list
    override fun getItemCount(): Int {
        return listOfTask.size
    }

}
