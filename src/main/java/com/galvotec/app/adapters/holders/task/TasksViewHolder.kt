/*
 * Renders task rows for a RecyclerView list and sends the actions the user picks for them. The
 * top-level functions pick each row's text color and status icon, either from the room status of
 * the task's location or from the task's own status. TasksViewHolder fills the row's views from a
 * TaskHolder in onBind, applies that coloring, and tracks row selection through
 * TaskHolder.isSelected. Subclasses supply the row's actions through setMenuItemsForUser. A chosen
 * popup entry is posted to the shared EventBus as a TaskActionEvent, together with the task found
 * at the holder's current adapter position in mListOfTasks.
 */
package com.galvotec.app.adapters.holders.task

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v4.content.ContextCompat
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
import com.galvotec.app.RoomStatusEnum
import com.galvotec.app.Task
import com.galvotec.app.TaskAction
import com.galvotec.app.TaskActionEvent
import com.galvotec.app.TaskStatusEnum
import com.galvotec.app.User
import com.galvotec.app.adapters.TasksAdapter
import com.galvotec.app.fragments.TaskHolder
import gtd.utils.formatDate
import gtd.utils.visible
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

// Turns a Unicode code point into its string form.
fun getEmoticon(originalUnicode: Int): String = String(Character.toChars(originalUnicode))

// Colors the row text and sets the status icon from the room status, or from the task status when there is no room.
fun customizeRow(task: Task, statusImage: ImageView, vararg views: TextView) {
    Timber.i("customizeRow locationID = %s,roomStatus = %s",task.locationID?.name,
            task.locationID?.roomStatus?.roomStatus)
    // The room-status table below is used only when the task has both a location and an initial
    // room status. Otherwise the color and icon come from taskStatus alone, and the function
    // returns early so that the second when is never reached.
    if (task.locationID == null || task.initialRoomStatus == null) {
        // An archived task gets the neutral color and no icon, whatever its status is.
        if(!task.archived) {
            Timber.i("customizeRow location is null getStatus = %s",task.taskStatus)
            when(task.taskStatus){
                TaskStatusEnum.IN_PROGRESS->{
                    changeColorAndStateImage(views,statusImage,R.color.in_progress,R.drawable.in_progress_enable)
                }
                TaskStatusEnum.DONE->{
                    changeColorAndStateImage(views,statusImage,R.color.done,R.drawable.done_enable)
                }
                TaskStatusEnum.REDO->{
                    changeColorAndStateImage(views,statusImage,R.color.redo,R.drawable.redo_enable)
                }
                TaskStatusEnum.READY->{
                    changeColorAndStateImage(views,statusImage,R.color.ready,R.drawable.ready_enable)
                }
                // A pending task shows the red flag only when it is flagged. An unflagged pending
                // task looks the same as an unknown status.
                TaskStatusEnum.PENDING->{
                    if(task.flagged){
                        changeColorAndStateImage(views,statusImage,R.color.flag_red,R.drawable.flag_red)
                    }else {
                        changeColorAndStateImage(views,statusImage, R.color.none, 0)
                    }
                }
                else->changeColorAndStateImage(views,statusImage,R.color.none,0)
            }
        }else{
            changeColorAndStateImage(views,statusImage,R.color.none,0)
        }
        return
    }
    // In this table the icon always follows the room status. The color follows the first
    // task-status check that holds, tested top to bottom. For example, a STAY_OVER room with an
    // in-progress task gets the in_progress color and the stayover icon. This reads the location's
    // current room status, not initialRoomStatus, so a location whose roomStatus is null falls to
    // the final else.
    when (task.locationID?.roomStatus?.roomStatus) {
        RoomStatusEnum.CHECKOUT -> {
            when {
                // When none of the task checks match, the else arm gives a color chosen per room
                // status. Here it is the pending color; for IN_PROGRESS, READY, DONE,
                // NEEDS_CLEANING, OUT_OF_ORDER and REDO rooms it is that room's own color.
                task.isPending(task) -> changeColorAndStateImage(views,statusImage,R.color.check_out, R.drawable.check_out_enable)
                task.isInProgress(task) -> changeColorAndStateImage(views,statusImage,R.color.in_progress, R.drawable.check_out_enable)
                task.isDone(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.check_out_enable)
                task.isReady(task) -> changeColorAndStateImage(views,statusImage,R.color.ready, R.drawable.check_out_enable)
                task.isRedo(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.check_out_enable)
                else -> changeColorAndStateImage(views,statusImage,R.color.pending, R.drawable.check_out_enable)
            }
        }
        RoomStatusEnum.IN_PROGRESS -> {
            when {
                task.isPending(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.in_progress_enable)
                task.isReady(task) -> changeColorAndStateImage(views,statusImage,R.color.ready, R.drawable.in_progress_enable)
                task.isDone(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.in_progress_enable)
                task.isRedo(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.in_progress_enable)
                else -> changeColorAndStateImage(views,statusImage,R.color.in_progress, R.drawable.in_progress_enable)
            }
        }
        RoomStatusEnum.READY -> {
            when {
                task.isPending(task) -> changeColorAndStateImage(views,statusImage,R.color.pending, R.drawable.ready_enable)
                task.isInProgress(task) -> changeColorAndStateImage(views,statusImage,R.color.in_progress, R.drawable.ready_enable)
                task.isRedo(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.ready_enable)
                task.isDone(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.ready_enable)
                else -> changeColorAndStateImage(views,statusImage,R.color.ready, R.drawable.ready_enable)
            }
        }
        RoomStatusEnum.DONE -> {
            when {
                task.isPending(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.done_enable)
                task.isInProgress(task) -> changeColorAndStateImage(views,statusImage,R.color.in_progress, R.drawable.done_enable)
                task.isDone(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.done_enable)
                task.isReady(task) -> changeColorAndStateImage(views,statusImage,R.color.ready, R.drawable.done_enable)
                task.isRedo(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.done_enable)
                else -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.done_enable)
            }
        }
        RoomStatusEnum.STAY_OVER -> {
            when {
                task.isPending(task) -> changeColorAndStateImage(views,statusImage,R.color.stayover, R.drawable.stayover_enable)
                task.isInProgress(task) -> changeColorAndStateImage(views,statusImage,R.color.in_progress, R.drawable.stayover_enable)
                task.isDone(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.stayover_enable)
                task.isReady(task) -> changeColorAndStateImage(views,statusImage,R.color.ready, R.drawable.stayover_enable)
                task.isRedo(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.stayover_enable)
                else -> changeColorAndStateImage(views,statusImage,R.color.pending, R.drawable.stayover_enable)
            }
        }
        RoomStatusEnum.NEEDS_CLEANING -> {
            when {
                task.isPending(task) -> changeColorAndStateImage(views,statusImage,R.color.needs_cleaning, R.drawable.needs_cleaning_enable)
                task.isInProgress(task) -> changeColorAndStateImage(views,statusImage,R.color.in_progress, R.drawable.needs_cleaning_enable)
                task.isDone(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.needs_cleaning_enable)
                task.isReady(task) -> changeColorAndStateImage(views,statusImage,R.color.ready, R.drawable.needs_cleaning_enable)
                task.isRedo(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.needs_cleaning_enable)
                else -> changeColorAndStateImage(views,statusImage,R.color.needs_cleaning, R.drawable.needs_cleaning_enable)
            }
        }
        RoomStatusEnum.DND -> {
            when {
                task.isPending(task) -> changeColorAndStateImage(views,statusImage,R.color.dnd, R.drawable.dnd_enable)
                task.isInProgress(task) -> changeColorAndStateImage(views,statusImage,R.color.in_progress, R.drawable.dnd_enable)
                task.isDone(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.dnd_enable)
                task.isReady(task) -> changeColorAndStateImage(views,statusImage,R.color.ready, R.drawable.dnd_enable)
                task.isRedo(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.dnd_enable)
                else -> changeColorAndStateImage(views,statusImage,R.color.pending, R.drawable.dnd_enable)
            }
        }
        RoomStatusEnum.OUT_OF_ORDER -> {
            when {
                task.isPending(task) -> changeColorAndStateImage(views,statusImage,R.color.out_of_order, R.drawable.out_of_order_enable)
                task.isInProgress(task) -> changeColorAndStateImage(views,statusImage,R.color.in_progress, R.drawable.out_of_order_enable)
                task.isDone(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.out_of_order_enable)
                task.isReady(task) -> changeColorAndStateImage(views,statusImage,R.color.ready, R.drawable.out_of_order_enable)
                task.isRedo(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.out_of_order_enable)
                else -> changeColorAndStateImage(views,statusImage,R.color.out_of_order, R.drawable.out_of_order_enable)
            }
        }
        RoomStatusEnum.REDO-> {
            when {
                task.isPending(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.redo_enable)
                task.isInProgress(task) -> changeColorAndStateImage(views,statusImage,R.color.in_progress, R.drawable.redo_enable)
                task.isDone(task) -> changeColorAndStateImage(views,statusImage,R.color.done, R.drawable.redo_enable)
                task.isReady(task) -> changeColorAndStateImage(views,statusImage,R.color.ready, R.drawable.redo_enable)
                task.isRedo(task) -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.redo_enable)
                else -> changeColorAndStateImage(views,statusImage,R.color.redo, R.drawable.redo_enable)
            }
        }
        else->changeColorAndStateImage(views,statusImage,R.color.none,0)

    }
}

/**
 * Applies one color resource to every given text view, resolving it through each view's own
 * context. It then sets the status icon. Callers pass 0 as the image when the row should have no
 * status drawable.
 */
fun changeColorAndStateImage(views: Array<out TextView>,statusImage: ImageView,color:Int,image:Int){
    // map is used only for its side effect on each view; the resulting list is discarded.
    views.map {it.setTextColor(ContextCompat.getColor(it.context,color)) }
    statusImage.setImageResource(image)
}

/**
 * mListOfTasks is read at click time by adapterPosition, so it must be the same list, in the same
 * order, that the adapter binds from.
 */
abstract class TasksViewHolder(val mView: View, val mEventBus: EventBus, val mListOfTasks: List<TaskHolder>) : RecyclerView.ViewHolder(mView) {

    /**
     * Falls back to a new, unsaved User when there is no logged-in Parse user, so the property is
     * never null.
     */
    val currentUser: ParseUser = ParseUser.getCurrentUser() ?: User()

    /**
     * One listener is shared by every popup this holder shows. It rebuilds the action from the
     * menu item's title, so it depends on showPopupMenu using TaskAction.value as that title.
     */
    val menuItemClick: PopupMenu.OnMenuItemClickListener = object : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            // adapterPosition is read when the item is clicked, not when the row was bound. The
            // event therefore carries the row's current index and the task stored at that index.
            mEventBus.post(TaskActionEvent(TaskAction.fromValue(item.title.toString()),
                    mListOfTasks[adapterPosition].task,
                    adapterPosition))
            return true
        }
    }

    @SuppressLint("SetTextI18n")
    open fun onBind(task: TaskHolder) : View {
        val view = itemView
        // Each missing name part becomes "-". For example, an assignee with no first or last name
        // shows "- -", and a first name of Ann with no last name shows "Ann -".
        val assignedTo = "${task.task.assignedTo?.firstName ?: "-"} ${task.task.assignedTo?.lastName ?: "-"}"
        val assignedBy = "${task.task.assignedBy?.firstName ?: "-"} ${task.task.assignedBy?.lastName ?: "-"}"
        view.findViewById<TextView>(R.id.task_name).text = task.task.taskDescription ?: ""
        view.findViewById<TextView>(R.id.task_location).text = task.task.location ?: ""

        // With no due date the safe call yields null, which the TextView shows as empty.
        view.findViewById<TextView>(R.id.task_assigned_date).text = task.task.dueBy?.formatDate()
        view.findViewById<TextView>(R.id.task_time_alloted).text = task.task.timeAllotted?.toString() ?: "- -"
        view.findViewById<TextView>(R.id.task_assigned_To).text = assignedTo
        view.findViewById<TextView>(R.id.task_assigned_by).text = assignedBy

        // Suffixes are appended in a fixed order: attachment, then pet, then guest. A description
        // "Clean" with an attachment and the pet flag becomes "Clean : Image" followed by the pet
        // suffix. Both flags are compared to true, so null counts as false.
        val taskName = view.findViewById<TextView>(R.id.task_name)
        if (!task.task.attachmentUrl.isNullOrEmpty()) {
            taskName.text = "${taskName.text} : Image"
        }

        if(task.task.pet == true) {
            taskName.text = "${taskName.text}  : ${getEmoticon(0x1F436)}"
        }
        if(task.task.guest == true) {
            taskName.text = "${taskName.text}  : ${getEmoticon(0x1F464)}"
        }

        // The action list is asked for again on every bind. The same array decides whether the
        // more button shows and fills the popup when it is clicked.
        val menuItems = setMenuItemsForUser()
        val taskMore = view.findViewById<ImageButton>(R.id.task_more)
        // Both conditions must hold: the subclass returned at least one action, and the
        // adapter-wide showMore flag is on.
        taskMore.visible(menuItems.isNotEmpty() && TasksAdapter.showMore)

        taskMore.setOnClickListener { v -> showPopupMenu(v, menuItems) }
        // Selection can only be toggled while the adapter-wide selectAll flag is on. With it off,
        // a tap clears any earlier selection, so no row stays selected outside that mode.
        view.findViewById<LinearLayout>(R.id.task_parent).setOnClickListener {
            Timber.i("setOnClickListener selectAll = %s", TasksAdapter.selectAll)
            if(TasksAdapter.selectAll) {
                task.isSelected = !task.isSelected
                toggleSelected(task)
            } else {
                task.isSelected = false
                toggleSelected(task)
            }
        }
        // Restores the background from isSelected at bind time, so a recycled view does not keep
        // the previous row's highlight.
        toggleSelected(task)
        // These six text views are colored together with the status image. A view added to the row
        // layout stays at its default color unless it is passed here as well.
        customizeRow(task.task, view.findViewById<ImageView>(R.id.status_img),
                view.findViewById<TextView>(R.id.task_name), view.findViewById<TextView>(R.id.task_location),
                view.findViewById<TextView>(R.id.task_assigned_date), view.findViewById<TextView>(R.id.task_time_alloted),
                view.findViewById<TextView>(R.id.task_assigned_To), view.findViewById<TextView>(R.id.task_assigned_by))

        return view
    }
    /**
     * Each subclass decides which actions its rows offer; an empty array hides the more button.
     */
    abstract fun setMenuItemsForUser() : Array<TaskAction>

    /**
     * Only the background of task_parent reflects selection. The returned view is the same
     * itemView that onBind returns.
     */
    private fun toggleSelected(task: TaskHolder) : View {
        val view = itemView
        Timber.i("toggleSelected selected = %s", task.isSelected)
        if(task.isSelected) {
            view.findViewById<LinearLayout>(R.id.task_parent).setBackgroundColor(Color.parseColor("#40000000"))
        } else {
            view.findViewById<LinearLayout>(R.id.task_parent).setBackgroundColor(Color.TRANSPARENT)
        }
        return view
    }

    /**
     * Builds a new popup on every click, anchored to the view that was tapped, and reuses the
     * shared listener.
     */
    fun showPopupMenu(view: View, actions: Array<TaskAction>) {
        // Attach the popup menu to the view
        val popup = PopupMenu(view.context, view)
        // Add our items to the menu from the actions param, leaving out the flag actions
        actions.forEach {
            if(!(it == TaskAction.UN_FLAG || it == TaskAction.FLAG)) {
                // The item title is the action's value string, which menuItemClick turns back into
                // a TaskAction with fromValue.
                popup.menu.add(it.value)
            }
        }
        // Set the click listener
        popup.setOnMenuItemClickListener(menuItemClick)
        // Show the pop up
        popup.show()
    }

}
