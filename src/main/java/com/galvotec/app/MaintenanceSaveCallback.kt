/*
 * Logs through Timber whether a maintenance save succeeded, judged by isSuccess on the exception,
 * and adds the message when it failed.
 */
package com.galvotec.app

import com.parse.ParseException
import com.parse.SaveCallback
import gtd.utils.isSuccess
import timber.log.Timber

object MaintenanceSaveCallback : SaveCallback {

    override fun done(e: ParseException?) {
        if (e.isSuccess())
            Timber.d("Maintenance created successfully")
        else
            Timber.d("Maintenance creation failed because %s", e?.message.toString())
    }
}
