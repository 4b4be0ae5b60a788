/*
 * Maps a Parse "Tasks" row to typed properties, each read and written through ParseDelegate, and
 * turns its free-text status into a TaskStatusEnum value or into boolean checks.
 */
package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate
import java.util.Date

@ParseClassName("Tasks")
class Task : ParseObject() {

    var archived: Boolean by ParseDelegate()

    var attachment: ParseFile? by ParseDelegate()

    var assignedBy: User? by ParseDelegate()

    var assignedTo: User? by ParseDelegate()

    var dueBy: Date? by ParseDelegate()

    /**
     * Holds a Hotel object, not an ID string, despite the name; locationID likewise holds a Room.
     */
    var hotelID: Hotel? by ParseDelegate()

    var locationID: Room? by ParseDelegate()

    var initialRoomStatus: RoomStatus? by ParseDelegate()

    var department: String? by ParseDelegate()

    /**
     * Both taskStatus and the isX checks read this raw string; only the five listed labels are
     * recognised.
     */
    var status: String by ParseDelegate()

    /**
     * Matching is exact and case-sensitive, so "done" or any unlisted label yields null, and
     * callers must handle that.
     */
    val taskStatus: TaskStatusEnum?
        get() = when (status) {
            "Ready" -> {
                TaskStatusEnum.READY
            }
            "Pending" -> {
                TaskStatusEnum.PENDING
            }
            "In progress" -> {
                TaskStatusEnum.IN_PROGRESS
            }
            "Done" -> {
                TaskStatusEnum.DONE
            }
            "Redo" -> {
                TaskStatusEnum.REDO
            }
            else -> {
                null
            }
        }

    /**
     * Plain members; the task checked defaults to this one. They trim before comparing,
     * so padded values match here but not in taskStatus.
     */
    fun isPending(task: Task = this): Boolean = task.status.trim() == "Pending"

    fun isReady(task: Task = this): Boolean = task.status.trim() == "Ready"

    fun isInProgress(task: Task = this): Boolean = task.status.trim() == "In progress"

    fun isDone(task: Task = this): Boolean = task.status.trim() == "Done"

    fun isRedo(task: Task = this): Boolean = task.status.trim() == "Redo"

    var location: String? by ParseDelegate()

    var taskDescription: String? by ParseDelegate()

    var flagged: Boolean by ParseDelegate()

    var timeAllotted: Int? by ParseDelegate()

    /**
     * Stored separately from status; nothing here keeps it in step with a "Redo" status.
     */
    var redo: Boolean? by ParseDelegate()

    /**
     * Kept independently of attachment; setting one does not update the other here.
     */
    var attachmentUrl: String? by ParseDelegate()

    var pet: Boolean? by ParseDelegate()

    var guest: Boolean? by ParseDelegate()

    // Recurrence fields
    var rrule: String? by ParseDelegate()

    var rruleFreq: String? by ParseDelegate()

    var rruleEndDate: Date? by ParseDelegate()

    var childRecurringId: String? by ParseDelegate()
}
