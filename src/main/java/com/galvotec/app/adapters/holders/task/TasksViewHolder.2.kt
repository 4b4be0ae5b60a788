package com.galvotec.app.adapters.holders.task

import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galvotec.app.R
import com.galvotec.app.RoomStatusEnum
import com.galvotec.app.Task
import com.galvotec.app.TaskAction
import com.galvotec.app.TaskStatusEnum
import com.galvotec.app.User
import com.galvotec.app.adapters.AssignedToAdapter
import com.galvotec.app.fragments.ActionSheetDialogFragment
import com.galvotec.app.fragments.TaskHolder

import kotlinx.android.synthetic.main.task_row.view.*

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

// Turns a Unicode code point into its string form.
fun getEmoticon(originalUnicode: Int): String = String(Character.toChars(originalUnicode))

// Colors the row text and sets the status icon from the room status, or from the task status when there is no room.
fun customizeRow(task: Task, statusImage: ImageView, vararg views: TextView) {
    Timber.i("customizeRow locationID = %s,roomStatus = %s",task.locationID?.name,
            task.locationID?.roomStatus?.roomStatus)
    // Either a missing room or a missing initial room status sends the row down the task-status
    // path, and the return keeps the room-status branch from running. Archived tasks on this path
    // get the neutral color and no icon.
    if (task.locationID == null || task.initialRoomStatus == null) {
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
                TaskStatusEnum.PENDING->{
                    if(task.flagged){
                        changeColorAndStateImage(views,statusImage,R.color.flag_red,R.drawable.flag_red)
                    }else {
                        // Resource id 0 clears the status icon.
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
    // The room status picks the icon and the task status picks the text color. Checks run in the
    // order listed and the first match wins; each room status has its own fallback color.
    when (task.locationID?.roomStatus?.roomStatus) {
        RoomStatusEnum.CHECKOUT -> {
            when {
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

fun changeColorAndStateImage(views: Array<out TextView>,statusImage: ImageView,color:Int,image:Int){
    // Every passed view gets the same color. With no views, only the icon changes.
    views.map {it.setTextColor(ContextCompat.getColor(it.context,color)) }
    statusImage.setImageResource(image)
}

/**
 * Row holder for one task. Click handlers index listOfTasks by adapterPosition, so the list must
 * be non-null and in the same order as the adapter.
 */
open class TasksViewHolder(
        view: View,
        private val eventBus: EventBus,
        private val listOfTasks: List<TaskHolder>?
) : RecyclerView.ViewHolder(view) {
    protected var currentUser: User? = null
    enum class BtnType {
        ACCEPT,
        REJECT,
        MENU_ITEM

    }

    init {
        // The user is loaded once when the holder is created; subclasses compare tasks against it.
        currentUser = User.loadUserSync(view.context)
    }

    open fun onBind(task: TaskHolder): View {
        val itemView = itemView
        itemView.ivAssign.setOnClickListener { view -> onBtnClickEvent(BtnType.ACCEPT) }
        itemView.ivReject.setOnClickListener { view -> onBtnClickEvent(BtnType.REJECT) }
        // Selection is stored on the list entry at the row's current position, so it survives
        // rebinding. Toggling it swaps the options icon and the status text.
        itemView.setOnClickListener {
            listOfTasks!![adapterPosition].selected = !listOfTasks[adapterPosition].selected
            itemView.ivOptions.visibility = if (listOfTasks[adapterPosition].selected) View.VISIBLE else View.GONE
            itemView.tvTaskStatus.visibility = if (listOfTasks[adapterPosition].selected) View.GONE else View.VISIBLE
        }
        itemView.ivOptions.setOnClickListener {
            val menuItems = setMenuItemsForUser()
            // The row must be hosted in a FragmentActivity, or this cast throws.
            ActionSheetDialogFragment.createBuilder(it.context, (it.context as FragmentActivity).supportFragmentManager)
                    .setMenuResource(R.menu.contextual_menu_tasks)
                    .setMenuItems(menuItems)
                    .setTasks(listOf(task.task))
                    .show()
        }
        // The type name is removed from the subtype name. For example, type "Clean" with subtype
        // "Clean Room" gives "Clean >  Room". A null subtype prints "null", and a null type or
        // type name throws here.
        itemView.tvTaskDepartment.text = task.task.taskType?.name + " > " + task.task.taskSubType?.name?.replace(task.task.taskType?.name!!, "")
        itemView.tvTaskPosition.text = task.task.getLocationNumber()
        // This code point lies above 0xFFFF, so getEmoticon returns a two-char surrogate pair.
        val flaggedEmoticon = 0x1F6A9
        val status = task.task.getStatus()
        itemView.tvTaskStatus.text = if (task.task.isFlagged())
            (status.name + getEmoticon(flaggedEmoticon))
        else {
            status.name
        }
        if (task.task.hasImages()) {
            itemView.tvTaskAttatchStyler.visibility = View.VISIBLE
        } else {
            itemView.tvTaskAttatchStyler.visibility = View.GONE
        }
        itemView.tvSubComtask.text = task.task.taskComment
        // This is overwritten below by the archived or non-archived branch.
        itemView.tvTaskPosition.setTextColor(itemView.context.resources.getColor(android.R.color.black))
        val taskStartDate =
                if (task.task.dateScheduled != null) itemView.context.getString(R.string.starts) + ": " + task.task
                        .getShortDate(task.task.dateScheduled, itemView.context) else itemView.context.getString(R.string.only_today)
        val taskDueDate =
                if (task.task.dateDue != null) itemView.context.getString(R.string.due) + ": " + task.task
                        .getShortDate(task.task.dateDue, itemView.context) else ""
        // Gives "Starts: <date> Due: <date>". With no due date a trailing space remains, and with
        // no scheduled date the "only today" text is used.
        itemView.tvTaskScheduled.text = String.format("%s %s", taskStartDate, taskDueDate)
        if (task.task.hasCleaners()) {
            // A new layout manager and adapter are set on every bind.
            itemView.rvAssignedTo.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            itemView.rvAssignedTo.adapter = AssignedToAdapter(task.task.expanded
                    ?.assignedTo, this.eventBus)
            itemView.rvAssignedTo.visibility = View.VISIBLE
            itemView.tvTaskAssignedTo.visibility = View.GONE
        } else {
            itemView.tvTaskAssignedTo.visibility = View.VISIBLE
            itemView.rvAssignedTo.visibility = View.GONE
            itemView.tvTaskAssignedTo.text =
                    "${itemView.context.getString(R.string.Unassigned)} ${itemView.context.getString(R.string.to)} " +
                            "${itemView.context.getString(R.string.any)} ${itemView.context.getString(R.string.cleaner)}"
        }
        // Holders are recycled, so every bind resets these views to defaults before the branches
        // below adjust them. Otherwise the previous task's state would remain.
        itemView.tvTaskStatus.visibility = View.GONE
        itemView.ivOptions.visibility = View.VISIBLE
        itemView.ivReject.visibility = View.GONE
        itemView.ivAssign.visibility = View.GONE
        itemView.vTaskRow.background = null
        itemView.tvTaskPosition.visibility = View.VISIBLE
        if (task.selected) {
            itemView.tvTaskStatus.visibility = View.GONE
            itemView.ivOptions.visibility = View.VISIBLE
        } else if (task.task.hasLocation()) {
            itemView.ivOptions.visibility = View.VISIBLE
        }

        // Archived rows are dimmed with black position text; other rows are white with white
        // position text.
        if (task.task.isArchived()) {
            itemView.setBackgroundColor(itemView.context.resources.getColor(R.color.dimmed))
            itemView.tvTaskPosition.background = ContextCompat.getDrawable(itemView.context,R.drawable.circle_number)
            itemView.tvTaskPosition.setTextColor(itemView.context.resources.getColor(android.R.color.black))
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context,android.R.color.white))
            itemView.tvTaskPosition.setBackgroundResource(R.drawable.circle_number)
            itemView.tvTaskPosition.setTextColor(itemView.context.resources.getColor(android.R.color.white))
        }
        // When nobody is assigned and the current user is the only cleaner for the task, this
        // overrides the assignment display set above. It shows accept/reject, highlights the row
        // and names the user as the target.
        if (!task.task.hasCleaners() && (task.task.isJustCleanerForTask == true)) {
            itemView.ivAssign.visibility = View.VISIBLE
            itemView.ivReject.visibility = View.VISIBLE
            itemView.vTaskRow.setBackgroundColor(itemView.context.resources.getColor(R.color.lavender_blue))
            itemView.rvAssignedTo.visibility = View.GONE
            itemView.tvTaskAssignedTo.visibility = View.VISIBLE
            itemView.tvTaskStatusTitle.visibility = View.GONE
            itemView.tvTaskAssignedTo.text =
                    "${itemView.context.getString(R.string.Unassigned)} ${itemView.context.getString(R.string.to)} " +
                            "${itemView.context.getString(R.string.you)}"
        }
        return itemView
    }

    /**
     * The base holder returns no actions, so the options sheet is empty unless a subclass
     * overrides this.
     */
    protected open fun setMenuItemsForUser(): Array<TaskAction> {
        return emptyArray()
    }

    fun onBtnClickEvent(btnType: BtnType) {
        when (btnType) {

            // Accept sets the reloaded user as assignee, clears both "just" flags, then posts the
            // same task object. Reject posts it unchanged, so receivers only see the difference
            // through those flags.
            BtnType.ACCEPT -> if (listOfTasks!![adapterPosition].task != null) {
                val currentUser = User.loadUserSync(itemView.context)
                // This is a reference comparison, and assignment is skipped when no user can be
                // loaded.
                if (currentUser != null && listOfTasks[adapterPosition].task.assignedTo !== currentUser)
                    listOfTasks[adapterPosition].task.assignedTo = currentUser
                listOfTasks[adapterPosition].task.isJustCleanerForTask = false
                listOfTasks[adapterPosition].task.isJustMangerTask = false
                eventBus.post(listOfTasks[adapterPosition].task)
            }
            BtnType.REJECT -> if (listOfTasks!![adapterPosition].task != null) {
                eventBus.post(listOfTasks[adapterPosition].task)
            }

        }
    }
}
