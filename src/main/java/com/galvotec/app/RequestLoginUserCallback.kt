/*
 * Reports a Parse login to the ApiCallBack, sending true when a user comes back and the error
 * message otherwise.
 */
package com.galvotec.app

import com.parse.LogInCallback
import com.parse.ParseException
import com.parse.ParseUser

class RequestLoginUserCallback(private val callBack: ApiManager.ApiCallBack) : LogInCallback {
    override fun done(user: ParseUser?, e: ParseException?) {
        // The code branches on the user, not on the exception, so a null user always reaches
        // onFailure.
        when(user) {
            null -> callBack.onFailure(e?.message)
            else -> callBack.onResponse(true)
        }
    }
}
