/*
 * Save callback for a Task that logs the task's objectId at info level when e.isSuccess() holds,
 * and does nothing otherwise.
 */
package com.galvotec.app.fragments

import com.parse.ParseException
import com.parse.SaveCallback
import com.galvotec.app.Task
import gtd.utils.isSuccess
import timber.log.Timber

internal class EditTaskSaveCallback(private val task: Task) : SaveCallback {

    override fun done(e: ParseException?) {
        if (e.isSuccess()) {
            Timber.i("editTaskCall objId = %s", task.objectId)
        }
    }
}
