/*
 * Hands a Parse find result to the ApiCallBack: with no exception the list goes to onResponse,
 * otherwise the exception message goes to onFailure.
 */
package com.galvotec.app

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject

class AllRoomsFindCallback<T : ParseObject>(private val callBack: ApiManager.ApiCallBack) : FindCallback<ParseObject> {
    override fun done(list: MutableList<ParseObject>?, e: ParseException?) {
        when(e) {
            null -> callBack.onResponse(list!!)
            else -> callBack.onFailure(e.message)
        }
    }
}
