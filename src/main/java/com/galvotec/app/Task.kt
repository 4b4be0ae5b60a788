package com.galvotec.app

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject
import com.galvotec.app.utils.ParseDelegate
import java.util.Date

/**
 * Binds this subclass to the Parse class named Tasks.
 */
@ParseClassName("Tasks")
class Task : ParseObject() {

    var archived: Boolean by ParseDelegate()

    var attachment: ParseFile? by ParseDelegate()

    var assignedBy: User? by ParseDelegate()

    var assignedTo: User? by ParseDelegate()

    var dueBy: Date? by ParseDelegate()

    var hotelID: Hotel? by ParseDelegate()

    var locationID: Room? by ParseDelegate()

    var initialRoomStatus: RoomStatus? by ParseDelegate()

    var department: String? by ParseDelegate()

    var status: String by ParseDelegate()

    /**
     * Matches status exactly, so padded text such as " Ready" gives null, as do unknown values.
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
     * These are member extensions, callable only with a Task in scope. They trim before comparing,
     * so padded values match here but not in taskStatus.
     */
    fun Task.isPending(): Boolean = status.trim() == "Pending"

    fun Task.isReady(): Boolean = status.trim() == "Ready"

    fun Task.isInProgress(): Boolean = status.trim() == "In progress"

    fun Task.isDone(): Boolean = status.trim() == "Done"

    fun Task.isRedo(): Boolean = status.trim() == "Redo"

    var location: String? by ParseDelegate()

    var taskDescription: String? by ParseDelegate()

    var flagged: Boolean by ParseDelegate()

    var timeAllotted: Int? by ParseDelegate()

    var redo: Boolean? by ParseDelegate()

    var attachmentUrl: String? by ParseDelegate()

    var pet: Boolean? by ParseDelegate()

    var guest: Boolean? by ParseDelegate()

    // Recurrence fields
    var rrule: String? by ParseDelegate()

    var rruleFreq: String? by ParseDelegate()

    var rruleEndDate: Date? by ParseDelegate()

    var childRecurringId: String? by ParseDelegate()
}
