package com.galvotec.app.fragments

import com.parse.FunctionCallback
import com.parse.ParseException
import gtd.utils.isSuccess
import timber.log.Timber

/**
 * callback for the cloud code call made when a task is redone
 */
internal object RedoTaskCallback : FunctionCallback<String?> {
    /**
     * The result string is not read. Only success or failure is logged, and the error branch
     * expects a non-null exception.
     */
    override fun done(result: String?, e: ParseException?) {
        if (e.isSuccess()) {
            Timber.d("updateRedo success")
        } else {
            Timber.d("updateRedo Failed error msg = %s", e!!.message)
            e.printStackTrace()
        }
    }
}
