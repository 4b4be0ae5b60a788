/*
 * Connects the app's EventBus to a Parse backend. Each @Subscribe handler takes a request event
 * and runs a query, save, delete, login or cloud call, then posts a response event with a success
 * flag and either the results or the exception message. Most handlers limit their work to the
 * current hotel through the hotelId getter. That getter reads SelectedHotel.currentHotel and,
 * while it is empty, fills it from the logged-in user's hotelID pointer, so a user must be signed
 * in first. Save and delete handlers for inventory, maintenance, staff and briefs post sticky
 * responses, so a screen that subscribes later still gets the last result. The plain methods at
 * the end skip the bus: they take the hotel as an argument and return raw ParseObjects through
 * ApiCallBack.
 */
package com.galvotec.app

import com.parse.DeleteCallback
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.LogInCallback
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.RequestPasswordResetCallback
import com.parse.SaveCallback
import gtd.utils.formatDate
import gtd.utils.isSuccess
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import timber.log.Timber
import javax.inject.Inject

/**
 * Built by injection with the shared EventBus. The handlers below only run once something
 * registers this instance on that bus; the class does not register itself.
 */
class ApiManager @Inject constructor(val eventBus: EventBus) {
    /**
     * An immutable empty list that nothing here adds to, so the room status handler tests it but
     * stores its results in AppData.roomStatus.
     */
    val allStatus: List<RoomStatus> = emptyList()
    /**
     * Returns the selected hotel and sets it up on first use. A hotel already in
     * SelectedHotel.currentHotel wins; otherwise the logged-in user's hotelID pointer is copied
     * into SelectedHotel so later reads skip the lookup. If no hotel is selected and the user has
     * no hotelID, the !! throws a NullPointerException inside whichever handler asked.
     */
    val hotelId: ParseObject
        get() {
            val currentHotel: ParseObject
            Timber.i("getHotelId SelectedHotelId = %s", SelectedHotel.currentHotel)
            if (SelectedHotel.currentHotel != null) {
                currentHotel = SelectedHotel.currentHotel!!
            } else {
                // ParseUser.getCurrentUser() is null when nobody is logged in, so this fallback
                // needs a signed-in user.
                SelectedHotel.currentHotel = ParseUser.getCurrentUser().getParseObject(KEY_HOTEL_ID)
                currentHotel = SelectedHotel.currentHotel!!
            }
            return currentHotel
        }

    companion object {
        private val TAG = "ApiManager"

        /**
         * Column name of the hotel pointer on most classes. Several queries below spell the same
         * string out as "hotelID", so a rename has to change both forms.
         */
        val KEY_HOTEL_ID = "hotelID"

        lateinit var currentHotel: ParseObject
    }

    @Subscribe
    fun onGetAllRoomsChecklistForDashBoardEventRequest(event: GetAllRoomsChecklistForDashBoardEventRequest) {
        Timber.i("getAllRoomChecklistEventRequest")
        val query = ParseQuery.getQuery(RoomChecklist::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.include("checklist")
        query.include("checklistItem")
        query.whereGreaterThan("createdAt", event.date)
        query.orderByAscending("createdAt")
        query.limit = 10000
        query.findInBackground(object : FindCallback<RoomChecklist> {
            override fun done(objects: List<RoomChecklist>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllRoomsChecklistForDashBoardEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllRoomsChecklistForDashBoardEventResponse(false, e!!.message.toString()))
                }
            }
        })


    }

    /**
     * Every room of the hotel, archived ones too, sorted by name, with room type and status
     * included so the dashboard can read them without further fetches. No limit is set, so the
     * server's default cap decides the largest count returned.
     */
    @Subscribe
    fun onGetAllRoomsInWholeForDashBoardEventRequest(event: GetAllRoomsInWholeForDashBoardEventRequest) {
        val query = ParseQuery.getQuery(Room::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.addAscendingOrder("name")
        query.include("roomType")
        query.include("roomStatus")
        query.findInBackground(object : FindCallback<Room> {
            override fun done(objects: List<Room>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllRoomsInWholeForDashBoardEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllRoomsInWholeForDashBoardEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onActionTakenChangedEventRequest(event: ActionTakenChangedEventRequest) {
        // completed follows the event whether or not an action is given.
        event.roomChecklist.completed = event.isCompleted
        var isMaintenanceCreated = false
        // A null action clears both actionTaken and completedBy, so un-ticking a row removes who
        // completed it rather than leaving stale values.
        if (event.actionTaken == null) {
            event.roomChecklist.remove("actionTaken")
            event.roomChecklist.remove("completedBy")
        } else {
            event.roomChecklist.actionTaken = event.actionTaken.value
            event.roomChecklist.completedBy = ParseUser.getCurrentUser() as User
            // periodDate is stamped with the device clock at the moment the action is chosen.
            event.roomChecklist.periodDate = DateTime.now().toDate()

            // Paint, repair and replace actions open a maintenance request
            if (event.actionTaken === ActionTaken.PAINT
                    || event.actionTaken === ActionTaken.REPAIR
                    || event.actionTaken === ActionTaken.REPLACE) {
                isMaintenanceCreated = true
                // Needs the row's room and checklist item to be present; if either is null, the !!
                // throws before the row is saved.
                createMaintenance(event.roomChecklist.room!!.name, event.roomChecklist.checklistItem!!.name)
            }
        }
        // saveEventually queues the change while offline and sends it later. A failed save gives
        // no response, because the response below is already posted.
        event.roomChecklist.saveEventually()
        // isMaintenanceCreated tells the screen a Damage record was started, not that it was
        // saved; that save runs on its own in createMaintenance.
        eventBus.post(ActionTakenChangedEventResponse(true, "", event.roomChecklist, isMaintenanceCreated))
    }

    /**
     * Builds a pending Damage record from a room name and a checklist item name and queues it with
     * saveEventually. The outcome is only logged, so callers never learn whether it failed. Both
     * arguments may be null and are stored as given.
     */
    private fun createMaintenance(location: String?, description: String?) {
        val damage = Damage()
        // The cast needs the Parse class behind the hotel pointer to be registered as Hotel; any
        // other ParseObject subclass throws ClassCastException here.
        damage.hotelID = hotelId as Hotel
        damage.archived = false
        // Default priority is medium
        damage.priority = "medium"
        damage.location = location
        damage.platform = "Android"
        damage.status = "pending"
        damage.createdBy = ParseUser.getCurrentUser() as User
        damage.damageDescription = description
        damage.saveEventually(object : SaveCallback {
            override fun done(e: ParseException?) {
                Timber.i("createMaintenance saved = %s", isSuccess(e))
            }
        })
    }

    @Subscribe
    fun onGetAllRoomCommentsEventRequest(event: GetAllRoomCommentsEventRequest) {
        Timber.i("onGetAllRoomCommentsEventRequest room name = %s ", event.room.name)
        val query = ParseQuery.getQuery(RoomComments::class.java)
        query.whereEqualTo("hotelID", hotelId)
        query.whereEqualTo("roomID", event.room)
        query.include("userID")
        query.addAscendingOrder("updatedAt")
        query.findInBackground(object : FindCallback<RoomComments> {
            override fun done(objects: List<RoomComments>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllRoomCommentsEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllRoomCommentsEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onSaveCommentEventRequest(event: SaveCommentEventRequest) {
        Timber.i("onSaveCommentEventRequest :")
        val comment = RoomComments()
        comment.hotelID = hotelId as Hotel
        comment.roomID = event.room
        comment.userID = ParseUser.getCurrentUser() as User
        comment.comment = event.comment
        comment.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(SaveCommentEventResponse(true, "", comment))
                } else {
                    eventBus.post(SaveCommentEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onGetAllRoomsRecentActivityEventRequest(event: GetAllRoomsRecentActivityEventRequest) {
        val query = ParseQuery.getQuery(Task::class.java)
        query.whereEqualTo("hotelID", hotelId)
        query.whereEqualTo("locationID", event.room)
        query.include("assignedTo")
        query.include("initialRoomStatus")
        query.setLimit(event.limit)
        query.addDescendingOrder("dueBy")
        query.findInBackground(object : FindCallback<Task> {
            override fun done(objects: List<Task>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllRoomsRecentActivityEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllRoomsRecentActivityEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun loginEvent(event: SignInRequest) {
        Timber.i("SignInRequest")

        ParseUser.logInInBackground(event.username, event.password, object : LogInCallback {
            override fun done(user: ParseUser?, e: ParseException?) {
                if (isSuccess(e)) {
                    Timber.i("Parse login success try layer logging")
                    eventBus.post(SignInResponse(true))
                } else {
                    eventBus.post(SignInResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onForgotPasswordEventRequestEvent(event: ForgotPasswordEventRequest) {
        Timber.i("onForgotPasswordEventRequestEvent")
        ParseUser.requestPasswordResetInBackground(event.email, object : RequestPasswordResetCallback {
            override fun done(e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(ForgotPasswordEventResponse(true))
                } else {
                    eventBus.post(ForgotPasswordEventResponse(false, e!!.message.toString()))
                    e.printStackTrace()
                }
            }
        })
    }

    @Subscribe
    fun onUpdateLoginTimeEventRequestEvent(event: UpdateLoginTimeEventRequest) {
        Timber.i("onUpdateLoginTimeEventRequestEvent time = %s", event.time)
        val time = LoggedInTime()
        time.hotelID = hotelId as Hotel
        time.user = ParseUser.getCurrentUser() as User
        time.date = DateTime.now().toDate()
        // event.time goes through toInt, so a value that does not fit in an Int, or any fraction,
        // is lost under Kotlin's conversion rules.
        time.loggedInTime = event.time.toInt()
        time.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                Timber.i("onUpdateLoginTimeEventRequestEvent response = %s", isSuccess(e))
                // Posted on both success and failure; only the flag differs.
                eventBus.post(UpdateLoginTimeEventResponse(isSuccess(e)))
            }
        })
    }

    @Subscribe
    fun getAllBuildingsEvent(event: GetALLBuildingsEventRequest) {
        val query = ParseQuery.getQuery(Building::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.whereEqualTo("archived", false)
        query.findInBackground(object : FindCallback<Building> {
            override fun done(objects: List<Building>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetALLBuildingsEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetALLBuildingsEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun getAllRoomsEvent(event: GetALLRoomsEventRequest) {
        val query = ParseQuery.getQuery(Room::class.java)

        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.whereEqualTo("building", event.building)
        query.whereEqualTo("floorNumber", event.floorNo)
        query.whereEqualTo("archived", false)
        query.addAscendingOrder("name")
        query.include("roomType")
        query.include("roomStatus")
        query.include("building")
        query.limit = 5000
        query.findInBackground(object : FindCallback<Room> {
            override fun done(objects: List<Room>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetALLRoomsEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetALLRoomsEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun getGetAllRoomsInHoleEventRequest(event: GetAllRoomsInHoleEventRequest) {
        val query = ParseQuery.getQuery(Room::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.whereEqualTo("archived", false)
        query.addAscendingOrder("name")
        query.include("roomType")
        query.include("building")
        query.include("roomStatus")
        query.findInBackground(object : FindCallback<Room> {
            override fun done(objects: List<Room>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllRoomsInHoleEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllRoomsInHoleEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onGetAllRoomStatusEventRequestEvent(event: GetAllRoomStatusEventRequest) {
        // Since allStatus stays empty, this branch is the one taken. On success the contents of
        // AppData.roomStatus are replaced. The response carries no data, so subscribers read that
        // shared list.
        if (allStatus.isEmpty()) {
            val query = ParseQuery.getQuery(RoomStatus::class.java)
            query.orderByDescending("createdAt")
            query.findInBackground(object : FindCallback<RoomStatus> {
                override fun done(objects: List<RoomStatus>?, e: ParseException?) {
                    if (isSuccess(e)) {
                        AppData.roomStatus.clear()
                        AppData.roomStatus.addAll(objects!!)
                        eventBus.post(GetAllRoomStatusEventResponse(true))
                    } else {
                        eventBus.post(GetAllRoomStatusEventResponse(false, e!!.message.toString()))
                    }
                }
            })
        } else {
            eventBus.post(GetAllRoomStatusEventResponse(true))
        }
    }

    @Subscribe
    fun onRoomStatusChangeEventRequestEvent(event: RoomStatusChangeEventRequest) {
        event.room.roomStatus = event.status
        // createWithoutData makes an object holding only the objectId, so the save sends just the
        // fields set here. Other unsaved edits on event.room stay local.
        val room = ParseObject.createWithoutData(Room::class.java, event.room.objectId)
        room.roomStatus = event.status
        Timber.i("onRoomStatusChangeEventRequestEvent roomStatusState = %s", event.roomStatusState)
        // A null state leaves the stored roomStatusState as it was instead of clearing it.
        if (event.roomStatusState != null) {
            room.roomStatusState = event.roomStatusState
        }
        room.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(RoomStatusChangeEventResponse(true, "", event.room, event.roomStatusState))
                } else {
                    eventBus.post(RoomStatusChangeEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun getAllInventoryDetailsRequestEvent(event: GetAllInventoryEventRequest) {
        Timber.i("getAllInventoryDetailsRequestEvent")
        val query = ParseQuery.getQuery(InventoryDetails::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.addAscendingOrder("productName")
        if (event.limit != null) {
            query.limit = event.limit
        }
        query.findInBackground(object : FindCallback<InventoryDetails> {
            override fun done(objects: List<InventoryDetails>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllInventoryEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllInventoryEventResponse(false, e!!.message.toString()))
                }
            }
        })

    }

    @Subscribe
    fun onSaveInventoryDetailsRequestEvent(event: SaveInventoryEventRequest) {
        Timber.i("onSaveInventoryDetailsRequestEvent event = " + event.inventoryDetails)
        Timber.i("onSaveInventoryDetailsRequestEvent delete = " + event.isDelete)
        // The delete branch returns early, so a deleted item is never stamped with the hotel or
        // creator below.
        if (event.isDelete) {
            event.inventoryDetails.deleteInBackground(object : DeleteCallback {
                override fun done(e: ParseException?) {
                    if (isSuccess(e)) {
                        eventBus.postSticky(SaveInventoryEventResponse(true, "", event.inventoryDetails, false, event.isDelete))
                    } else {
                        eventBus.postSticky(SaveInventoryEventResponse(false, e!!.message.toString()))
                    }
                }
            })
            return
        }
        val inventoryDetails = event.inventoryDetails
        // hotelID and createdBy are set on every save, edits included, so editing an item makes
        // the current user its creator.
        inventoryDetails.hotelID = hotelId as Hotel
        inventoryDetails.createdBy = ParseUser.getCurrentUser() as User
        event.inventoryDetails.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.postSticky(SaveInventoryEventResponse(true, "", event.inventoryDetails, event.isEdit))
                } else {
                    eventBus.postSticky(SaveInventoryEventResponse(false, e!!.message.toString(), null, event.isEdit))
                }
            }
        })
    }

    @Subscribe
    fun onGetTaskDueByRequest(event: GetTaskDueByRequest) {
        Timber.i("getTaskEventRequestEvent")
        val query = ParseQuery.getQuery(Task::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.whereEqualTo("archived", false)
        query.whereEqualTo("assignedTo", event.user)
        query.findInBackground(object : FindCallback<Task> {
            override fun done(objects: MutableList<Task>?, e: ParseException?) {
                if (isSuccess(e)) {
                    // An empty result is reported as a failure with a fixed message, not as
                    // success with no date.
                    if (!objects!!.isEmpty()) {
                        // Latest due date first
                        if (objects.size > 1) {
                            // Kotlin orders null below any date, so tasks without dueBy sink to
                            // the end. For example, dueBy values [null, Mar 3, Mar 9] become [Mar
                            // 9, Mar 3, null], and the first task gives Mar 9. If every dueBy is
                            // null, the response date is null.
                            objects.sortByDescending { it.dueBy }
                        }
                        val task = objects[0]
                        eventBus.post(GetTaskDueByResponse(true, "", task.dueBy?.let { formatDate(it) }))
                    } else {
                        eventBus.post(GetTaskDueByResponse(false, "No due by found"))
                    }
                } else {
                    eventBus.post(GetTaskDueByResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun getTaskEventRequestEvent(eventRequest: GetAllTaskEventRequest) {
        Timber.i("getTaskEventRequestEvent")
        Timber.i("Past sevenDays = %s", DateTime.now().minusDays(7).toDate())
        Timber.i("till date = %s", DateTime.now().plusDays(1).toDate())
        val query = ParseQuery.getQuery(Task::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        // Summary requests skip the archived filter and get archived and active tasks together.
        // Other requests get only the side chosen by showArchive.
        if (!eventRequest.summaryTask) {
            query.whereEqualTo("archived", eventRequest.showArchive)
        }
        query.include("locationID")
        query.include("assignedBy")
        query.include("assignedTo")
        query.include("initialRoomStatus")
        // Both bounds are strict and use the device clock. At noon on day 10, the query matches
        // dueBy after noon on day 2 and before noon on day 11.
        query.whereGreaterThan("dueBy", DateTime.now().minusDays(8).toDate())
        query.whereLessThan("dueBy", DateTime.now().plusDays(1).toDate())
        query.orderByAscending("location")
        query.findInBackground(object : FindCallback<Task> {
            override fun done(objects: List<Task>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllTaskEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllTaskEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onLoadAutoCompleteEventRequestEvent(event: UserAutoCompleteAsyncEventRequest) {
        Timber.i("onLoadAutoCompleteEventRequest :-")

        val query = ParseQuery.getQuery(User::class.java)
        // CACHE_THEN_NETWORK can call done twice, first with cached results and then with fresh
        // ones, so subscribers may get two responses for one request. Each response echoes
        // event.name so stale ones can be told apart.
        query.cachePolicy = ParseQuery.CachePolicy.CACHE_THEN_NETWORK
        // whereMatches treats event.name as a regular expression, so characters such as "." or "("
        // in typed text carry their regex meaning.
        query.whereMatches("firstName", event.name)
        query.addAscendingOrder("firstName")
        query.whereEqualTo("archived", false)
        query.findInBackground(object : FindCallback<User> {
            override fun done(objects: List<User>?, e: ParseException?) {
                if (isSuccess(e)) {
                    val users = ArrayList<User>()
                    for (user in objects!!) {
                        // Users whose hotels list is null or empty are dropped. The rest are kept
                        // only if one of their hotels shares the selected hotel's objectId.
                        if (user.hotels != null && !user.hotels!!.isEmpty()) {
                            // User belongs to current hotel
                            val objectIds = user.hotels!!.map { it.objectId }
                            if (objectIds.contains(SelectedHotel.currentHotel?.objectId)) {
                                users.add(user)
                            }
                        }
                    }
                    eventBus.post(UserAutoCompleteAsyncEventResponse(true, "", users, event.name))
                } else {
                    eventBus.post(UserAutoCompleteAsyncEventResponse(false, e!!.message.toString()))
                }
            }
        })

    }

    @Subscribe
    fun onLoadDepartmentsEventRequestEvent(event: LoadDepartmentsEventRequest) {
        Timber.i("onLoadDepartmentsEventRequestEvent")
        val query = ParseQuery.getQuery(Departments::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.findInBackground(object : FindCallback<Departments> {
            override fun done(objects: List<Departments>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(LoadDepartmentEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(LoadDepartmentEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun getSaveAllCheckListToRoomEventRequest(event: SaveAllCheckListToRoomEventRequest) {
        Timber.i("SaveAllCheckListToRoomEventRequest")
        ParseObject.saveAllInBackground(event.list, object : SaveCallback {
            override fun done(e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(SaveAllCheckListToRoomEventResponse(true))
                } else {
                    eventBus.post(SaveAllCheckListToRoomEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun getAllChecklistItemEventRequest(event: GetAllChecklistItemEventRequest) {
        Timber.i("getAllChecklistItemEventRequest")
        val query = ParseQuery.getQuery(ChecklistItem::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.include("checklist")
        query.findInBackground(object : FindCallback<ChecklistItem> {
            override fun done(objects: List<ChecklistItem>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllChecklistItemEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllChecklistItemEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun getAllRoomChecklistEventRequest(event: GetAllRoomChecklistEventRequest) {
        Timber.i("getAllRoomChecklistEventRequest")
        val query = ParseQuery.getQuery(RoomChecklist::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.whereEqualTo("room", event.room)
        query.whereEqualTo("period", event.quarterPosition)
        query.include("checklist")
        query.include("checklistItem")
        query.include("room")
        query.findInBackground(object : FindCallback<RoomChecklist> {
            override fun done(objects: List<RoomChecklist>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllRoomChecklistEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllRoomChecklistEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun getAllMaintenanceEventRequestEvent(event: GetAllMaintenanceEventRequest) {
        Timber.i("getAllMaintenanceEventRequestEvent hotelId = %s", hotelId)
        val query = ParseQuery.getQuery(Damage::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.whereEqualTo("archived", false)
        query.whereGreaterThanOrEqualTo("updatedAt", DateTime.now().minusDays(30).toDate())
        query.orderByAscending("location")
        query.limit = 1000
        query.findInBackground(object : FindCallback<Damage> {
            override fun done(objects: List<Damage>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllMaintenanceEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllMaintenanceEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onSaveMaintenanceEventRequestEvent(event: SaveMaintenanceEventRequest) {
        Timber.i("onSaveMaintenanceEventRequestEvent damage = %s, archived = %s, status = %s", event.damage.damageDescription, event.isArchived, event.updatedStatus)
        if (event.isDelete) {
            // Delete-all removes the record together with the record its childRecurringId points
            // to.
            if (event.isDeleteAll) {
                // Look up the recurring child record in the database.
                val query = ParseQuery<Damage>(Damage::class.java)
                // Matching on objectId returns at most one record. If none matches, only
                // event.damage is deleted below.
                query.whereEqualTo("objectId", event.damage.childRecurringId)
                query.findInBackground(object : FindCallback<Damage> {
                    override fun done(objects: List<Damage>?, e: ParseException?) {
                        if (isSuccess(e)) {
                            // Joins the query results and event.damage into one list and deletes
                            // it in a single batch call. For example, one linked record found
                            // means two objects are deleted.
                            ParseObject.deleteAllInBackground(objects!! + event.damage, object : DeleteCallback {
                                override fun done(deleteError: ParseException?) {
                                    if (isSuccess(deleteError)) {
                                        eventBus.postSticky(SaveMaintenanceEventResponse(true, "", "", event.damage, false, true))
                                    } else {
                                        eventBus.postSticky(SaveMaintenanceEventResponse(false, "", deleteError!!.message.toString()))
                                    }
                                }
                            })
                        } else {
                            eventBus.postSticky(SaveMaintenanceEventResponse(false, "", e!!.message.toString()))
                        }
                    }
                })
            } else {
                event.damage.deleteInBackground(object : DeleteCallback {
                    override fun done(e: ParseException?) {
                        if (isSuccess(e)) {
                            eventBus.postSticky(SaveMaintenanceEventResponse(true, "", "", event.damage, false, true))
                        } else {
                            eventBus.postSticky(SaveMaintenanceEventResponse(false, "", e!!.message.toString()))
                        }
                    }
                })

            }
        } else {
            // The hotel, archived flag, status and platform are set on every save, so an edit also
            // marks the record as coming from Android.
            val damage = event.damage
            damage.hotelID = hotelId as Hotel
            damage.archived = event.isArchived
            damage.status = event.updatedStatus
            damage.platform = "Android"
            event.damage.saveInBackground(object : SaveCallback {
                override fun done(e: ParseException?) {
                    if (isSuccess(e)) {
                        eventBus.postSticky(SaveMaintenanceEventResponse(true, event.updatedStatus, "", event.damage, event.isEdit, event.isArchived))
                    } else {
                        eventBus.postSticky(SaveMaintenanceEventResponse(false, "", e!!.message.toString(), null, event.isEdit, event.isArchived))
                    }
                }
            })
        }
    }

    @Subscribe
    fun onGetSignedInUserEventRequest(event: GetSignedInUserEventRequest) {
        Timber.i("onGetSignedInUserEventRequest")
        val query = ParseQuery.getQuery(User::class.java)
        query.whereEqualTo("signedIn", true)
        // The hotel filter runs on the client, so the 5000 cap applies to all signed-in users
        // across hotels before filtering.
        query.limit = 5000
        query.include("role")
        query.addAscendingOrder("firstName")
        query.whereEqualTo("archived", false)
        query.findInBackground(object : FindCallback<User> {
            override fun done(objects: List<User>?, e: ParseException?) {
                if (isSuccess(e)) {

                    val userList = ArrayList<User>()
                    for (user in objects!!) {
                        if (user.hotels != null && !user.hotels!!.isEmpty()) {
                            val parseObjectID = SelectedHotel.currentHotel?.objectId
                            val objectIds = user.hotels!!.map { it.objectId }

                            if (objectIds.contains(parseObjectID)) {
                                // User belongs to current hotel
                                Timber.i("onGetSignedInUserEventRequest Selected Hotel = %s, user = %s", SelectedHotel.currentHotel, user.firstName)
                                userList.add(user)
                            }
                        }
                    }
                    Timber.i("onGetSignedInUserEventRequest users size = %s", userList.size)

                    eventBus.post(GetAllUserEventResponse(true, "", userList, true))
                } else {
                    eventBus.post(GetAllUserEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun getAllUserEventRequest(event: GetAllUserEventRequest) {
        Timber.i("getAllUserEventRequest, selectedHotelId = %s, signedIn = %s", SelectedHotel.currentHotel?.objectId, event.signedIn)
        val query = ParseQuery.getQuery(User::class.java)
        query.include("role")
        query.whereEqualTo("archived", false)
        query.limit = 5000

        query.findInBackground(object : FindCallback<User> {
            override fun done(objects: List<User>?, e: ParseException?) {
                if (isSuccess(e)) {
                    Timber.i("getAllUserEventRequest user Hotels = %s", objects!!.map { it.hotels })
                    Timber.i("getAllUserEventRequest users = %s", objects.map { it.firstName })
                    val userList = ArrayList<User>()
                    for (user in objects) {
                        if (user.hotels != null && !user.hotels!!.isEmpty()) {
                            val objectIds = user.hotels!!.map { it.objectId }

                            if (objectIds.contains(SelectedHotel.currentHotel?.objectId)) {
                                // User belongs to current hotel
                                Timber.i("getAllUserEventRequest Selected Hotel = %s, user = %s", SelectedHotel.currentHotel, user.firstName)
                                userList.add(user)
                            }
                        }
                    }
                    Timber.i("getAllUserEventRequest users size = %s", userList.size)

                    // A null signedIn in the request is reported as false.
                    eventBus.post(GetAllUserEventResponse(true, "", userList, event.signedIn ?: false))
                } else {
                    eventBus.post(GetAllUserEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onSaveStaffEventRequestEvent(event: SaveStaffEventRequest) {
        Timber.i("onSaveStaffEventRequestEvent")
        val user = event.user
        user.hotelID = hotelId as Hotel
        user.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.postSticky(SaveStaffEventResponse(true, "", event.user))
                } else {
                    eventBus.postSticky(SaveStaffEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onGetAllPerformanceCorrectionRequestEvent(event: GetAllPerformanceCorrectionEventRequest) {
        Timber.i("onGetAllPerformanceCorrectionRequestEvent")
        val query = ParseQuery.getQuery(PerformanceCorrections::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.whereEqualTo("to", event.toUser)
        query.include("by")
        query.include("to")
        query.addDescendingOrder("updatedAt")
        query.findInBackground(object : FindCallback<PerformanceCorrections> {
            override fun done(objects: List<PerformanceCorrections>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllPerformanceCorrectionEventResponce(true, "", objects!!))
                } else {
                    eventBus.post(GetAllPerformanceCorrectionEventResponce(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onSavePerformanceDetailsEventRequest(event: SavePerformanceDetailsEventRequest) {
        Timber.i("onSavePerformanceDetailsEventRequest event ")
        val performance = PerformanceCorrections()
        performance.hotelID = hotelId as Hotel
        performance.title = event.title
        performance.comments = event.comment
        performance.by = ParseUser.getCurrentUser() as User
        performance.to = event.user

        // Each correction lowers the rating by 0.5, never below zero
        val rating = event.user.rating
        val map = mutableMapOf<String, Any>()
        map.put("objectId", event.user.objectId)
        // Example: a rating of 3.0 is sent as 2.5; 0.5 and 0.3 are both sent as 0.0, because the
        // test needs more than 0.5.
        map.put("rating", if (rating > 0.5) rating - 0.5 else 0.0)
        // The rating change runs as its own cloud call, separate from the correction save below.
        // It is not undone if the save fails. The new value comes from the client's copy of
        // event.user.rating, which is fetched again once the call succeeds, so that the next
        // correction starts from the new rating (setting it here would make the save below save
        // that other user too, which the server refuses).
        ParseCloud.callFunctionInBackground("updateCorrection", map, object : FunctionCallback<Any> {
            override fun done(result: Any?, e: ParseException?) {
                Timber.i("updateCorrection success = %s", isSuccess(e))
                if (isSuccess(e)) event.user.fetchInBackground<User>()
            }
        })

        // The response reflects only this save. Whether the rating call succeeded is only logged.
        performance.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(SavePerformanceDetailsEventResponse(true, "", performance))
                } else {
                    eventBus.post(SavePerformanceDetailsEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onGetAllBriefEventRequestEvent(event: GetAllBriefsEventRequest) {
        Timber.i("onGetAllBriefEventRequestEvent")
        val query = ParseQuery.getQuery(Briefs::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.include("assignedTo")
        // Oldest first, so the last brief is the newest.
        query.orderByAscending("createdAt")
        if (!event.fetchBriefs.isEmpty()) {
            val objectIds = ArrayList<String>()
            for (brief in event.fetchBriefs) {
                objectIds.add(brief.objectId)
            }
            query.whereContainedIn("objectId", objectIds)
        }
        query.findInBackground(object : FindCallback<Briefs> {
            override fun done(objects: List<Briefs>?, e: ParseException?) {
                if (isSuccess(e)) {
                    // Rows without an objectId are dropped before the list is posted.
                    eventBus.post(GetAllBriefsEventResponse(true, "", objects!!.filter { it.objectId != null }))
                } else {
                    eventBus.post(GetAllBriefsEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onSaveBriefsEventRequest(event: SaveBriefsEventRequest) {
        Timber.i("onSaveBriefsEventRequest brief = %s", event.briefs.title)
        val briefs = event.briefs
        briefs.hotelID = hotelId as Hotel
        briefs.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.postSticky(SaveBriefsEventResponse(true, "", briefs, event.isEdit))
                } else {
                    eventBus.postSticky(SaveBriefsEventResponse(false, e!!.message.toString()))
                    e.printStackTrace()
                }
            }
        })
    }

    @Subscribe
    fun onGetAllLibraryEventRequestEvent(event: GetAllLibraryEventRequest) {
        val query = ParseQuery.getQuery(Library::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.include("briefs")
        query.findInBackground(object : FindCallback<Library> {
            override fun done(objects: List<Library>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetAllLibraryEventResponse(true, "", objects!!.sortedBy { it.name }))
                } else {
                    eventBus.post(GetAllLibraryEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onGetPeopleForMessagingEventRequest(event: GetPeopleForMessagingEventRequest) {
        val query = ParseQuery.getQuery(User::class.java)
        query.whereEqualTo(KEY_HOTEL_ID, hotelId)
        query.findInBackground(object : FindCallback<User> {
            override fun done(objects: List<User>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetPeopleForMessagingEventResponse(true, "",
                            objects!!.map { ParseUserIdentity(it.firstName + " " + it.lastName, it.objectId, it.profilePic) }))

                } else {
                    eventBus.post(GetPeopleForMessagingEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onGetAllHotelDetailsEventRequest(event: GetAllHotelDetailsEventRequest) {
        val query = ParseQuery.getQuery(Hotel::class.java)
        query.whereContainedIn("objectId", event.hotelIds)

        query.findInBackground(object : FindCallback<Hotel> {
            override fun done(objects: List<Hotel>?, e: ParseException?) {
                Timber.i("onGetAllHotelDetailsEventRequest resp = %s, list size = %s", isSuccess(e), objects?.size)
                if (isSuccess(e)) {
                    eventBus.post(GetAllHotelDetailsEventResponse(true, "", objects!!))
                } else {
                    eventBus.post(GetAllHotelDetailsEventResponse(false, e!!.message.toString()))
                }
            }
        })
    }

    @Subscribe
    fun onGetCurrentHotelDetailsEventRequest(event: GetCurrentHotelDetailsEventRequest) {
        val query = ParseQuery.getQuery(Hotel::class.java)
        query.whereEqualTo("objectId", event.currentHotel.objectId)

        query.findInBackground(object : FindCallback<Hotel> {
            override fun done(objects: List<Hotel>?, e: ParseException?) {
                if (isSuccess(e)) {
                    eventBus.post(GetCurrentHotelDetailsEventResponse(true, "", objects!![0]))
                } else {
                    eventBus.post(GetCurrentHotelDetailsEventResponse(false, e?.message.toString()))
                }
            }
        })
    }

    /**
     * Callback version of the per-floor room query. The caller passes the hotel, archived rooms
     * are included and only roomType is included. Success hands the List<ParseObject> to
     * onResponse.
     */
    fun getAllRooms(hotelid: Any, building: Any, floorNumber: Int, callBack: ApiManager.ApiCallBack) {
        val query = ParseQuery.getQuery<ParseObject>("Room")
        query.whereEqualTo(KEY_HOTEL_ID, hotelid)
        query.whereEqualTo("building", building)
        query.whereEqualTo("floorNumber", floorNumber)
        query.addAscendingOrder("name")
        query.include("roomType")
        query.findInBackground(object : FindCallback<ParseObject> {
            override fun done(objects: List<ParseObject>?, e: ParseException?) {
                if (isSuccess(e)) {
                    callBack.onResponse(objects!!)
                } else {
                    callBack.onFailure(e?.message)
                }
            }
        })
    }

    /**
     * Logs in and passes the ParseUser to onResponse. As with any Parse login, that user also
     * becomes the current user.
     */
    fun requestLoginUser(username: String, password: String, callBack: ApiManager.ApiCallBack) {
        ParseUser.logInInBackground(username, password, object : LogInCallback {
            override fun done(user: ParseUser?, e: ParseException?) {
                if (isSuccess(e)) {
                    callBack.onResponse(user!!)
                } else {
                    callBack.onFailure(e?.message)
                }
            }
        })
    }

    /**
     * Users whose hotelID field equals the given hotel, sorted by first name with roles included.
     */
    fun getUsers(hotelid: Any, callBack: ApiManager.ApiCallBack) {
        val query = ParseUser.getQuery()
        query.whereEqualTo("hotelID", hotelid)
        query.addAscendingOrder("firstName")
        query.include("role")
        query.findInBackground(object : FindCallback<ParseUser> {
            override fun done(objects: List<ParseUser>?, e: ParseException?) {
                if (isSuccess(e)) {
                    callBack.onResponse(objects!!)
                } else {
                    callBack.onFailure(e?.message)
                }
            }
        })


    }

    /**
     * Every inventory row for the given hotel, unsorted, with the server's default cap.
     */
    fun getInventoryDetails(hotelid: Any, callBack: ApiManager.ApiCallBack) {
        val query = ParseQuery.getQuery<ParseObject>("InventoryDetails")
        query.whereEqualTo("hotelID", hotelid)
        query.findInBackground(object : FindCallback<ParseObject> {
            override fun done(objects: List<ParseObject>?, e: ParseException?) {
                if (isSuccess(e)) {
                    callBack.onResponse(objects!!)
                } else {
                    callBack.onFailure(e?.message)
                }
            }
        })
    }

    /**
     * Buildings of the given hotel, archived ones included.
     */
    fun getBuildingDetails(hotelid: Any, callBack: ApiManager.ApiCallBack) {
        val query = ParseQuery.getQuery<ParseObject>("Building")
        query.whereEqualTo(KEY_HOTEL_ID, hotelid)
        query.findInBackground(object : FindCallback<ParseObject> {
            override fun done(objects: List<ParseObject>?, e: ParseException?) {
                if (isSuccess(e)) {
                    callBack.onResponse(objects!!)
                } else {
                    callBack.onFailure(e?.message)
                }
            }
        })

    }

    /**
     * Tasks of the given hotel, newest first. archived = true removes the filter, so archived and
     * active tasks both come back; false keeps only active ones.
     */
    fun getAllTasks(hotelid: Any, archived: Boolean, callBack: ApiCallBack) {
        val query = ParseQuery.getQuery<ParseObject>("Tasks")
        query.whereEqualTo("hotelID", hotelid)
        if (!archived)
            query.whereEqualTo("archived", false)
        query.include("locationID")
        query.include("assignedBy")
        query.include("assignedTo")
        query.addDescendingOrder("createdAt")
        query.findInBackground(object : FindCallback<ParseObject> {
            override fun done(objects: List<ParseObject>?, e: ParseException?) {
                if (isSuccess(e)) {
                    callBack.onResponse(objects!!)
                } else {
                    callBack.onFailure(e?.message)
                }
            }
        })
    }

    /**
     * Tasks for one location, earliest dueBy first, the reverse of the bus-based recent activity
     * handler.
     */
    fun getRecentActivities(hotelid: Any, locationID: ParseObject, callBack: ApiManager.ApiCallBack) {
        val parseQuery = ParseQuery.getQuery<ParseObject>("Tasks")
        parseQuery.whereEqualTo(KEY_HOTEL_ID, hotelid)
        parseQuery.whereEqualTo("locationID", locationID)
        parseQuery.include("assignedTo")
        parseQuery.addAscendingOrder("dueBy")
        parseQuery.findInBackground(object : FindCallback<ParseObject> {
            override fun done(objects: List<ParseObject>?, e: ParseException?) {
                if (isSuccess(e)) {
                    callBack.onResponse(objects!!)
                } else {
                    callBack.onFailure(e?.message)
                }
            }
        })

    }

    /**
     * Comments on one room of the given hotel with authors included, oldest update first.
     */
    fun getRoomComments(hotelid: Any, roomID: ParseObject, callBack: ApiManager.ApiCallBack) {
        val query = ParseQuery.getQuery<ParseObject>("RoomComments")
        query.whereEqualTo("hotelID", hotelid)
        query.whereEqualTo("roomID", roomID)
        query.include("userID")
        query.addAscendingOrder("updatedAt")
        query.findInBackground(object : FindCallback<ParseObject> {
            override fun done(objects: List<ParseObject>?, e: ParseException?) {
                if (isSuccess(e)) {
                    callBack.onResponse(objects!!)
                } else {
                    callBack.onFailure(e?.message)
                }
            }
        })

    }


    /**
     * Result interface for the callback methods. onResponse receives either a List of ParseObjects
     * or a single ParseUser typed as Any, so callers cast according to the method they called.
     * onFailure receives the exception message, which may be null.
     */
    interface ApiCallBack {
        fun onResponse(response: Any)

        fun onFailure(error: String?)
    }
}
