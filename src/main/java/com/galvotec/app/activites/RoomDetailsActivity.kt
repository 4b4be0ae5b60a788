/*
 * Shows one room's details once a sticky OnRoomSelectedEvent delivers the room. Handling that
 * event fills the header views and the facilities list, and posts a request for up to five recent
 * tasks. The matching response event binds those tasks to a second list. A menu item posts the
 * stored room as a sticky event, then opens preventive maintenance. When no Parse user is present
 * on resume, or a global logout event arrives, it logs out in the background, clears cached app
 * and hotel data, and opens the auth screen.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.BR
import com.galvotec.app.GetAllRoomsRecentActivityEventRequest
import com.galvotec.app.GetAllRoomsRecentActivityEventResponse
import com.galvotec.app.LaunchPreventiveMaintenanceEvent
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.OnRoomSelectedEvent
import com.galvotec.app.R
import com.galvotec.app.Room
import com.galvotec.app.SelectedHotel
import com.galvotec.app.Task
import com.galvotec.app.databinding.ItemRoomDetailsRecentActivityBinding
import com.galvotec.app.databinding.ItemRoomFacilityBinding
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.job.LogoutJob

import gtd.utils.customRoundImage
import gtd.utils.formatDate
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import gtd.utils.visible

import kotlinx.android.synthetic.main.fragment_room_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

class RoomDetailsActivity : BaseActivity() {

	/**
	 * Set only in onRoomSelectedEvent; the preventive maintenance menu item reads it, so using
	 * that item before the event arrives throws UninitializedPropertyAccessException.
	 */
	lateinit var mRoom: Room

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.fragment_room_details)
		title = getString(R.string.room_details_activity_title)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
	}

	/**
	 * Being sticky, a room event posted before this subscriber registers is still delivered once
	 * it does, on the main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	fun onRoomSelectedEvent(event: OnRoomSelectedEvent) {
		mRoom = event.room
		populateUi(mRoom)

	}


	private fun populateUi(room: Room) {

		room_details_building_name.text = room.building?.name
		room_details_floor_no.text = room.floorNumber.toString()
		room_details_room_name.text = room.name

		room_details_room_status.setImageUsingPicasso(url = room.roomStatus.iconUrl)
		room_details_room_image.setImageUsingPicasso(url = room.roomType?.picture, holder = R.drawable.room_detail_place_holder)
		room_details_room_type_title.text = room.roomType?.name
		room_details_room_type_description.text = room.roomType?.description

		populateRoomFacilities(room)
		populateRecentActivities(room)

		// The listener is set again on every populate, replacing the previous one.
		room_details_cleaning_history.setOnClickListener {
			startActivity(Intent(this, RoomRecentActivity::class.java))
		}
	}

	private fun populateRecentActivities(room: Room) {
		// The tasks come back asynchronously through onGetAllRoomsRecentActivityEventResponse.
		eventBus.post(GetAllRoomsRecentActivityEventRequest(room, limit = 5))
	}

	private fun populateRoomFacilities(room: Room) {
		// The empty view is shown only when the list is null; an empty list gives an empty adapter
		// instead.
		if (room.roomType?.roomFacilities != null) {
			// Each facility map must have a "text" entry, otherwise the !! throws
			// NullPointerException.
			LastAdapter.with(room.roomType?.roomFacilities!!.map { it["text"]!! }, BR.room_facility)
					.map<String, ItemRoomFacilityBinding>(R.layout.item_room_facility) {}
					.into(room_facilities_rv)
		} else {
			room_facilities_empty_view.visible()
		}
	}

	@Subscribe
	fun onGetAllRoomsRecentActivityEventResponse(event: GetAllRoomsRecentActivityEventResponse) {
		// With nested scrolling off, this list scrolls together with its parent.
		room_details_recent_activities.isNestedScrollingEnabled = false
		// On a false status, no list is bound and the event's message is shown as a toast.
		if (event.status) {
			LastAdapter.with(event.list, BR.task)
					.map<Task, ItemRoomDetailsRecentActivityBinding>(R.layout.item_room_details_recent_activity) {
						// Runs for every bound row; a null task, date or assignee leaves the date
						// empty and hands a null picture to customRoundImage.
						onBind {
							val task = it.binding.task
							it.view.findViewById<TextView>(R.id.date).text = task?.createdAt?.formatDate()
							it.view.findViewById<ImageView>(R.id.profile_pic).customRoundImage(task?.assignedTo?.profilePic, placeHolder = R.drawable.default_profile_picture)
						}
					}
					.into(room_details_recent_activities)
		} else {
			event.message.showAsToast()
		}
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.menu_roomdetails, menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		// A null item throws here, before the super call.
		when (item!!.itemId) {
			R.id.menu_in_comments -> {
				startActivity(Intent(this@RoomDetailsActivity, CommentsActivity::class.java))
			}
			R.id.menu_in_pm -> {
				eventBus.postSticky(LaunchPreventiveMaintenanceEvent(mRoom))
				startActivity(Intent(this@RoomDetailsActivity, PreventiveMaintenanceActivity::class.java))
			}
			android.R.id.home -> finish()
		}
		// Every item, handled or not, is also passed to the base class.
		return super.onOptionsItemSelected(item)
	}

	override fun onResume() {
		super.onResume()
		// A missing current user means the session is gone; the loading indicator stays until the
		// logout callback hides it.
		if (ParseUser.getCurrentUser() == null) {
			showLoading(true)
			logOutUserSession()
		}
	}

	@Subscribe
	fun onLogOutGloballyEvent(event: LogOutGlobally) {
		Timber.i("onLogOutGloballyEvent")
		logOutUserSession()
	}

	private fun logOutUserSession() {
		Timber.i("logOutUserSession")
		ParseUser.logOutInBackground {
			Timber.i("logOutUserSession %s", it.isSuccess())
			showLoading(false)
			if (it.isSuccess()) {
				// The logout job is cancelled only below Android O.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					LogoutJob.cancelJob()
				}
				// Shared caches and the selected hotel are cleared before the auth screen opens,
				// so the next login starts empty.
				AppData.roomStatus.clear()
				AppData.floors.clear()
				AppData.building.clear()
				SelectedHotel.clear()
				SelectedHotel.currentHotel = null
				"User session expired".showAsToast()
				startActivity(Intent(this@RoomDetailsActivity, AuthActivity::class.java))
				finish()
			} else {
				"SingOut failed".showAsToast()
			}
		}
	}

}
