/*
 * Takes the result of a Parse cloud function call and only logs success, or the failure message;
 * the returned string is not read.
 */
package com.galvotec.app

import com.parse.FunctionCallback
import com.parse.ParseException
import gtd.utils.isSuccess
import timber.log.Timber

object PerformanceDetailsCallback : FunctionCallback<String> {
    override fun done(result: String?, e: ParseException?) {
        if (e.isSuccess()) {
            Timber.d("updateRating success")
        }
        else
            Timber.d("updateRating failed = %s", e?.message.toString())
    }
}
