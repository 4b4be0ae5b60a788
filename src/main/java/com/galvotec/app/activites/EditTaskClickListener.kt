package com.galvotec.app.activites

import android.view.View
import android.widget.Button
import com.galvotec.app.R

/**
 * A class that implements [View.OnClickListener] used for the button: add_task_btn_save
 * This will validate all the required fields and upload the image to Parse before editing the Task
 */
internal class EditTaskClickListener(private val activity: AssignTaskActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Nothing happens if validation fails. Otherwise both buttons are disabled and
        // editTaskCall is passed to the image upload step.
        if (activity.validateAllFields()) {
            val buttonSave = activity.findViewById<Button>(R.id.add_task_btn_save)
            buttonSave.isEnabled = false
            val buttonCancel = activity.findViewById<Button>(R.id.add_task_btn_cancel)
            buttonCancel.isEnabled = false
            activity.uploadImageToParseAndCall {
                activity.editTaskCall()
            }
        }
    }
}
