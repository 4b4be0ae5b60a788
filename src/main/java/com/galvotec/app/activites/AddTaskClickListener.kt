package com.galvotec.app.activites

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import com.galvotec.app.R
import gtd.utils.showAsToast
import timber.log.Timber

/**
 * A class that implements [View.OnClickListener]
 * This will handle click events thrown by the Save button
 * This class will validate the required fields and disable the buttons
 * Then it will either upload the selected image to Parse and call addTaskCall(),
 * or set up a recurring task
 */
internal class AddTaskClickListener(private val activity: AssignTaskActivity) : View.OnClickListener {

    override fun onClick(view: View) {

        val assignedTo = activity.findViewById<AutoCompleteTextView>(R.id.add_task_assigned_to).text.toString()
        Timber.d("assignedTo = %s", assignedTo)
        // Rooms must be loaded before any field is checked. An empty list stops here with a toast
        // and leaves both buttons enabled.
        if (activity.listOfRooms.isEmpty()) {
            activity.getString(R.string.assign_task_activity_rooms_not_loaded_toast_message).showAsToast()
            Timber.d("GetAllRoomsInHoleEventResponse not loaded or failed")
            return
        }

        if (activity.validateAllFields()) {

            // Both buttons are disabled before the save starts, so a second tap cannot start
            // another one.
            val buttonSave = activity.findViewById<Button>(R.id.add_task_btn_save)
            buttonSave.isEnabled = false
            val buttonCancel = activity.findViewById<Button>(R.id.add_task_btn_cancel)
            buttonCancel.isEnabled = false

            // A null recurring means a one-off task: upload the image, then call addTaskCall.
            if (activity.recurring == null) {
                activity.uploadImageToParseAndCall { activity.addTaskCall(null) }
            } else {
                activity.setUpRecurringTask()
            }
        }
    }
}
