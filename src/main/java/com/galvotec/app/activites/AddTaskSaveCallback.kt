package com.galvotec.app.activites

import com.parse.ParseException
import com.parse.SaveCallback
import com.galvotec.app.Task
import gtd.utils.isSuccess
import timber.log.Timber

/**
 * A class that implements [SaveCallback]
 * Logs the result of saving the [Task] to Parse
 */
internal class AddTaskSaveCallback(private val task: Task) : SaveCallback {

    /**
     * Only logs the outcome; no message is shown and no view is changed.
     */
    override fun done(e: ParseException?) {
        if (e.isSuccess()) {
            Timber.i("addTaskCall taskObjID = %s", task.objectId)
        } else {
            Timber.i("addTaskCall exception while saving task = %s", e?.message)
        }
    }
}
