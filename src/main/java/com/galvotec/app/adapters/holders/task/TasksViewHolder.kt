package com.galvotec.app.adapters.holders.task

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.parse.ParseUser
import com.galvotec.app.R
import com.galvotec.app.TaskAction
import com.galvotec.app.TaskActionEvent
import com.galvotec.app.User
import com.galvotec.app.adapters.TasksAdapter
import com.galvotec.app.fragments.TaskHolder
import gtd.utils.formatDate
import gtd.utils.visible
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

abstract class TasksViewHolder(val mView: View, val mEventBus: EventBus, val mListOfTasks: List<TaskHolder>) : RecyclerView.ViewHolder(mView) {

    /**
     * When nobody is signed in, an empty User stands in.
     */
    val currentUser: ParseUser = ParseUser.getCurrentUser() ?: User()

    val menuItemClick: PopupMenu.OnMenuItemClickListener = object : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(it: MenuItem): Boolean {
            // Each popup item's title is the action's value (see showPopupMenu), so fromValue maps
            // the tap back to its action; the position is read at click time so it follows rows
            // that have moved.
            mEventBus.post(TaskActionEvent(TaskAction.fromValue(it.title.toString()),
                    mListOfTasks[adapterPosition].task,
                    adapterPosition))
            return true
        }
    }

    @SuppressLint("SetTextI18n")
    open fun onBind(task: TaskHolder) : View {
        val view = itemView
        // A missing first or last name shows as "-".
        val assignedTo = "${task.task.assignedTo?.firstName ?: "-"} ${task.task.assignedTo?.lastName ?: "-"}"
        val assignedBy = "${task.task.assignedBy?.firstName ?: "-"} ${task.task.assignedBy?.lastName ?: "-"}"
        view.findViewById<TextView>(R.id.task_name).text = task.task.taskDescription ?: ""
        view.findViewById<TextView>(R.id.task_location).text = task.task.location ?: ""

        view.findViewById<TextView>(R.id.task_assigned_date).text = task.task.dueBy?.formatDate()
        view.findViewById<TextView>(R.id.task_time_alloted).text = task.task.timeAllotted?.toString() ?: "- -"
        view.findViewById<TextView>(R.id.task_assigned_To).text = assignedTo
        view.findViewById<TextView>(R.id.task_assigned_by).text = assignedBy

        val taskName = view.findViewById<TextView>(R.id.task_name)
        if (!task.task.attachmentUrl.isNullOrEmpty()) {
            taskName.text = "${taskName.text} : Image"
        }

        // Markers are appended in order after any image marker, so a row can carry several.
        if(task.task.pet == true) {
            taskName.text = "${taskName.text}  : ${getEmoticon(0x1F436)}"
        }
        if(task.task.guest == true) {
            taskName.text = "${taskName.text}  : ${getEmoticon(0x1F464)}"
        }

        val menuItems = setMenuItemsForUser()
        val taskMore = view.findViewById<ImageButton>(R.id.task_more)
        // The more button shows only when this user has actions and the adapter allows it.
        taskMore.visible(menuItems.isNotEmpty() && TasksAdapter.showMore)

        taskMore.setOnClickListener { v -> showPopupMenu(v, menuItems) }
        view.findViewById<LinearLayout>(R.id.task_parent).setOnClickListener {
            Timber.i("setOnClickListener selectAll = %s", TasksAdapter.selectAll)
            // Only in select-all mode does a tap toggle selection; otherwise a tap always clears
            // it.
            if(TasksAdapter.selectAll) {
                task.isSelected = !task.isSelected
                toggleSelected(task)
            } else {
                task.isSelected = false
                toggleSelected(task)
            }
        }
        // Holders are recycled, so the background is reapplied on every bind; otherwise a row
        // would keep the previous task's highlight.
        toggleSelected(task)
        customizeRow(task.task, view.findViewById<ImageView>(R.id.status_img),
                view.findViewById<TextView>(R.id.task_name), view.findViewById<TextView>(R.id.task_location),
                view.findViewById<TextView>(R.id.task_assigned_date), view.findViewById<TextView>(R.id.task_time_alloted),
                view.findViewById<TextView>(R.id.task_assigned_To), view.findViewById<TextView>(R.id.task_assigned_by))

        return view
    }
    /**
     * The returned actions fill the popup and decide whether the more button shows.
     */
    abstract fun setMenuItemsForUser() : Array<TaskAction>

    private fun toggleSelected(task: TaskHolder) : View {
        val view = itemView
        Timber.i("toggleSelected selected = %s", task.isSelected)
        if(task.isSelected) {
            // This is black at alpha 0x40, about 25% opacity.
            view.findViewById<LinearLayout>(R.id.task_parent).setBackgroundColor(Color.parseColor("#40000000"))
        } else {
            view.findViewById<LinearLayout>(R.id.task_parent).setBackgroundColor(Color.TRANSPARENT)
        }
        return view
    }

    fun showPopupMenu(view: View, actions: Array<TaskAction>) {
        // Attach the popup menu to the view
        val popup = PopupMenu(view.context, view)
        // Add our items to the menu from the actions param, leaving out the flag actions
        actions.forEach {
            // Flag and unflag actions never appear in the popup, although they still count towards
            // the more button being shown.
            if(!(it == TaskAction.UN_FLAG || it == TaskAction.FLAG)) {
                popup.menu.add(it.value)
            }
        }
        // Set the click listener
        popup.setOnMenuItemClickListener(menuItemClick)
        // Show the pop up
        popup.show()
    }

}
