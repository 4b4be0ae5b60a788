/*
 * Forwards a ParseUser query outcome to the ApiCallBack: with no exception the users go to
 * onResponse, and otherwise the message goes to onFailure.
 */
package com.galvotec.app

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser

class UsersFindCallback<T : ParseObject>(private val callBack: ApiManager.ApiCallBack) : FindCallback<ParseUser> {
    override fun done(list: MutableList<ParseUser>?, e: ParseException?) {
        when(e) {
            null -> callBack.onResponse(list!!)
            else -> callBack.onFailure(e.message)
        }
    }
}
