package com.galvotec.app.activites

import android.view.View
import android.widget.Button
import com.galvotec.app.R

/**
 * A class that implements [View.OnClickListener]
 * Thrown by the button: add_task_btn_save
 * For a non-recurring task this will validate all the fields and upload the image to Parse Server
 * Then it will call assignTaskCall()
 */
internal class AssignTaskClickListener(private val activity: AssignTaskActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Validation runs first. A click does nothing if it fails or if recurring is set.
        // Otherwise both buttons are disabled so the save cannot start twice.
        if (activity.validateAllFields() && activity.recurring == null) {
            val buttonSave = activity.findViewById<Button>(R.id.add_task_btn_save)
            buttonSave.isEnabled = false
            val buttonCancel = activity.findViewById<Button>(R.id.add_task_btn_cancel)
            buttonCancel.isEnabled = false
            activity.uploadImageToParseAndCall {
                activity.assignTaskCall(null)
            }
        }
    }
}
