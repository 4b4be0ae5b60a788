/*
 * Handles the Damage query that runs while a maintenance request is being deleted. It finds the
 * entry whose objectId equals the request's childRecurringId and deletes it. It then deletes the
 * request's own damage through SaveMaintenanceDeleteCallback, which posts the final sticky
 * response. If the query fails, a failure response is posted and nothing is deleted.
 */
package com.galvotec.app

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import gtd.utils.isSuccess
import timber.log.Timber

//DELETES THE RECURRING CHILD OF THE SELECTED MAINTENANCE REQUEST, THEN THE REQUEST ITSELF
class SaveMaintenanceFindCallback<T: ParseObject>(val manager: ApiManager, val event: SaveMaintenanceEventRequest) : FindCallback<Damage> {
    override fun done(list: MutableList<Damage>?, e: ParseException?) {
        Timber.i("onSaveMaintenanceEventRequestEvent deleteAll findInBackground = %s", e.isSuccess())
        Timber.i("onSaveMaintenanceEventRequestEvent deleteAll findInBackground task name = %s", list?.map { it.damageDescription })
        var deleteTask: Damage? = null
        if (e.isSuccess()) {
            Timber.i("deleteTaskSize = %s", list!!.size)
            // Every entry is checked, so if several entries share the id, the last one is the one
            // deleted.
            if (list.isNotEmpty()) list.forEach { if (it.objectId == event.damage.childRecurringId) deleteTask = it }
            // If no child matches, only the parent is deleted.
            deleteTask?.deleteInBackground()
            // The child delete has no callback, so only the parent delete's outcome reaches the
            // event bus.
            event.damage.deleteInBackground(SaveMaintenanceDeleteCallback(this))
        } else {
            manager.eventBus.postSticky(SaveMaintenanceEventResponse(false, "", e?.message.toString()))
        }
    }
}
