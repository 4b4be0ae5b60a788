/*
 * Turns the result of deleting the parent maintenance damage into a sticky
 * SaveMaintenanceEventResponse on the manager's event bus. On success the response carries the
 * request's damage; on failure it carries the error message and a null damage.
 */
package com.galvotec.app

import com.parse.DeleteCallback
import com.parse.ParseException
import gtd.utils.isSuccess

class SaveMaintenanceDeleteCallback(private val findCallback: SaveMaintenanceFindCallback<*>) : DeleteCallback {

    override fun done(e: ParseException?) {
        if (e.isSuccess())
            findCallback.manager.eventBus.postSticky(SaveMaintenanceEventResponse(true,"","",findCallback.event.damage,false,true))
        else
            findCallback.manager.eventBus.postSticky(SaveMaintenanceEventResponse(false,"",e?.message.toString(),null,false,false))
    }
}
