package com.galvotec.app.activites

import android.widget.Button
import com.parse.ParseException
import com.parse.SaveCallback
import com.galvotec.app.R
import com.galvotec.app.Task
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import timber.log.Timber

/**
 * A class that implements [SaveCallback]
 * Handles the result of saving a Task object into Parse
 * Tracks the successful saves so the success message is shown only once all tasks are saved
 */
internal class AssignTaskSaveCallback(private val task: Task, private val activity: AssignTaskActivity,
                                      private val responseList: MutableList<Boolean>, private val saveTaskList: List<*>) :
        SaveCallback {
    override fun done(e: ParseException?) {
        // Buttons are re-enabled on every result, success or failure, so the user can try again
        // after an error.
        val buttonSave = activity.findViewById<Button>(R.id.add_task_btn_save)
        buttonSave.isEnabled = true
        val buttonCancel = activity.findViewById<Button>(R.id.add_task_btn_cancel)
        buttonCancel.isEnabled = true
        Timber.d("assignTaskCall saveInBackground  response = %s, task = %s, parse message = %s",
                e.isSuccess(), task.locationID, e?.message)
        if (e.isSuccess()) {
            // Only successes are added. The list is shared by every callback of one batch.
            responseList.add(e.isSuccess())
            // The activity closes only when every save succeeded. With 3 tasks and one failure,
            // the count stops at 2 and never matches.
            if (responseList.size == saveTaskList.size) {
                // If all the saves were successful
                activity.showLoading(false)
                activity.getString(R.string.assign_task_activity_tasks_created_toast_message).showAsToast()
                activity.finish()
            }
        } else {
            activity.getString(R.string.assign_task_activity_problem_while_saving_toast_message).showAsToast()
        }
    }
}
