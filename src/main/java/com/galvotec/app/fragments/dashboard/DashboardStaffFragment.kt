/*
 * Shows a dashboard card with the number and list of staff whose hotels include the currently
 * selected hotel. loadStaffs posts a request on the event bus, and the GetAllUserEventResponse
 * handler filters the returned users against SelectedHotel.currentHotel before binding them. The
 * list is rebuilt only when the response reports success and a signed-in state.
 */
package com.galvotec.app.fragments.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.nitrico.lastadapter.LastAdapter
import com.galvotec.app.BR
import com.galvotec.app.GetAllUserEventResponse
import com.galvotec.app.GetSignedInUserEventRequest
import com.galvotec.app.R
import com.galvotec.app.SelectedHotel
import com.galvotec.app.ShowFragmentEvent
import com.galvotec.app.User
import com.galvotec.app.databinding.ItemDashboardSfaffBinding
import com.galvotec.app.fragments.BaseFragment
import com.galvotec.app.fragments.StaffFragment

import gtd.utils.customRoundImage
import gtd.utils.showAsToast

import kotlinx.android.synthetic.main.fragment_dashboard_staff.*
import kotlinx.android.synthetic.main.item_dashboard_sfaff.view.*

import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class DashboardStaffFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_dashboard_staff, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        staff_parent.setOnClickListener {
            // Tapping anywhere on the card opens the full staff screen.
            eventBus.post(ShowFragmentEvent(StaffFragment()))
        }
        // Refresh posts the same request as the first load below.
        staff_refresh.setOnClickListener { loadStaffs() }
        loadStaffs()
    }

    @Subscribe
    fun onEvent(event: GetAllUserEventResponse) {
        Timber.i("onEvent list = %s, isSignedIn = %s", event.userList.size, event.signedIn)
        if (event.status) {
            // If the response is successful but not signed in, it is ignored and the current count
            // and list stay as they are.
            if (event.signedIn) {
                // staff assigned to the currently selected hotel
                val available = event.userList.filter {
                    // Every user in the response must have a non-null hotels list, because the !!
                    // throws otherwise.
                    it.hotels?.map { hotel ->
                        hotel.objectId
                    }!!.contains(SelectedHotel.currentHotel?.objectId)
                }
                populateList(available)
            }
        } else {
            event.message.showAsToast()
        }
    }

    private fun loadStaffs() {
        eventBus.post(GetSignedInUserEventRequest())
    }

    private fun populateList(userList: List<User>) {
        // The count is the filtered list size; for example, 3 users of whom 2 include the selected
        // hotel show "Staff available for the day: 2".
        staffs_available.text = "Staff available for the day: ${userList.size}".trim()
        // A new adapter replaces the previous one on each call, and onBind loads a rounded profile
        // picture with the default drawable as fallback.
        LastAdapter.with(userList, BR.user)
            .map<User, ItemDashboardSfaffBinding>(R.layout.item_dashboard_sfaff) {
                onBind {
                    val profileImageUrl = binding.user?.profilePic
                    view.user_profile_img.customRoundImage(profileImageUrl,R.drawable.default_profile_picture)
                }
            }.into(recyclerView)
    }
}
