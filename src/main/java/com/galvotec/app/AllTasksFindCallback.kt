/*
 * Passes a Parse find outcome to the ApiCallBack: when no exception arrives the list goes to
 * onResponse, and otherwise the error message goes to onFailure.
 */
package com.galvotec.app

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject

class AllTasksFindCallback<T : ParseObject>(private val callBack: ApiManager.ApiCallBack) : FindCallback<ParseObject> {

    override fun done(list: MutableList<ParseObject>?, e: ParseException?) {
        when(e) {
            null -> callBack.onResponse(list!!)
            else -> callBack.onFailure(e.message)
        }

    }
}
