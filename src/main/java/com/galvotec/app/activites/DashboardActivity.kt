/*
 * Hosts the signed-in screens in mainContainer: DashboardFragment first, then any fragment a
 * ShowFragmentEvent carries, and MessagingFragment from the menu. Switching hotels reads the
 * user's hotel list, asks for their details over EventBus and shows them in a dialog. Picking one
 * sets SelectedHotel, empties the back stack and shows a new dashboard. Sign-out marks the user as
 * signed out, saves, then logs out of Parse. The same logout path runs when there is no user on
 * resume, or when LogOutGlobally is posted; it clears AppData and SelectedHotel and returns to
 * AuthActivity.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import com.github.nitrico.lastadapter.LastAdapter
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.BR
import com.galvotec.app.GetAllHotelDetailsEventRequest
import com.galvotec.app.GetAllHotelDetailsEventResponse
import com.galvotec.app.Hotel
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.SelectedHotel
import com.galvotec.app.ShowFragmentEvent
import com.galvotec.app.User
import com.galvotec.app.databinding.ItemHotelListBinding
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.fragments.DashboardFragment
import com.galvotec.app.fragments.MessagingFragment
import com.galvotec.app.job.LogoutJob
import gtd.utils.isSuccess
import gtd.utils.setImageUsingPicasso
import gtd.utils.showAsToast
import gtd.utils.showFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * The screen after sign-in: hosts the dashboard and the screens its cards open in mainContainer,
 * switches the hotel every query is scoped to, and signs out.
 */
class DashboardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // Checks every 15 minutes whether the 8-hour session is over.
        LogoutJob.scheduleJob()
        // On recreation the restored fragment stays, so adding one only on first creation avoids
        // two dashboards.
        if (savedInstanceState == null) {
            DashboardFragment().showFragment(R.id.mainContainer, supportFragmentManager)
        }
    }

    @Subscribe
    fun onShowFragmentEvent(event: ShowFragmentEvent) {
        // The event carries addToBackStack, so the poster decides whether Back returns to the
        // screen underneath.
        event.fragment.showFragment(R.id.mainContainer, supportFragmentManager, event.addToBackStack)
    }

    /**
     * The cards replace the dashboard without a back stack, so Back from their screens returns to
     * the dashboard, and Back from the dashboard leaves.
     */
    override fun onBackPressed() {
        // When the back stack has entries, such as MessagingFragment, which is added with true,
        // super pops them before this rule applies.
        if (supportFragmentManager.backStackEntryCount == 0
                && supportFragmentManager.findFragmentById(R.id.mainContainer) !is DashboardFragment) {
            DashboardFragment().showFragment(R.id.mainContainer, supportFragmentManager)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_dashboard, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_switch -> loadHotels()
            R.id.menu_signOut -> signOut()
            R.id.menu_messaging -> MessagingFragment().showFragment(R.id.mainContainer, supportFragmentManager, true)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadHotels() {
        Timber.i("loadHotels")
        // A null hotels list counts as empty, so the request always carries a list, possibly with
        // no ids.
        val hotels = (ParseUser.getCurrentUser() as User).hotels ?: emptyList()
        showLoading(message = getString(R.string.dashboard_activity_loading_hotels_dialog))
        eventBus.post(GetAllHotelDetailsEventRequest(hotels.map { it.objectId }))
    }

    @Subscribe
    fun onGetAllHotelDetailsEventResponse(event: GetAllHotelDetailsEventResponse) {
        Timber.i("onGetAllHotelDetailsEventResponse status = %s, size = %s", event.status, event.list.size)
        showLoading(false)
        // The order decides the message: a failed query shows its own message even if its list is
        // empty, and only a successful empty result shows the no-hotels toast.
        when {
            !event.status -> event.message.showAsToast()
            event.list.isEmpty() -> getString(R.string.dashboard_activity_no_hotels_toast_message).showAsToast()
            else -> showHotels(event.list)
        }
    }

    private fun showHotels(hotels: List<Hotel>) {
        // The list is built in code and used as the dialog's view. It needs a layout manager
        // before the adapter can lay out rows.
        val hotelList = RecyclerView(this)
        hotelList.layoutManager = LinearLayoutManager(this)
        // The dialog is created before the adapter, so the row click handler can dismiss it.
        val dialog = AlertDialog.Builder(this)
                .setTitle(R.string.dashboard_activity_switch_hotel_dialog_title)
                .setView(hotelList)
                .setNegativeButton(R.string.menu_cancel, null)
                .create()
        LastAdapter.with(hotels, BR.hotel)
                .map<Hotel, ItemHotelListBinding>(R.layout.item_hotel_list) {
                    onBind { binding.itemHotelIv.setImageUsingPicasso(binding.hotel?.logo) }
                    onClick {
                        dialog.dismiss()
                        switchHotel(binding.hotel!!)
                    }
                }
                .into(hotelList)
        dialog.show()
    }

    /**
     * ApiManager scopes every query to SelectedHotel.currentHotel, so a new dashboard loads the
     * picked hotel's data.
     */
    private fun switchHotel(hotel: Hotel) {
        Timber.i("switchHotel %s", hotel.name)
        SelectedHotel.currentHotel = hotel
        // A hotel without a name stores an empty string, so currentHotelName is never null.
        SelectedHotel.currentHotelName = hotel.name ?: ""
        // Popping with null and INCLUSIVE removes every entry, so Back cannot reach any screen of
        // the old hotel.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        DashboardFragment().showFragment(R.id.mainContainer, supportFragmentManager)
    }

    private fun signOut() {
        Timber.i("signOut")
        showLoading(message = getString(R.string.dashboard_activity_signing_out_dialog))
        // Requires a current user that is the app's User subclass; the cast throws otherwise.
        val user = ParseUser.getCurrentUser() as User
        user.signedIn = false
        // Saved while the session still holds; the sign-out goes on whether or not it saved.
        user.saveInBackground { _ ->
            logOutUserSession(getString(R.string.dashboard_activity_signed_out_toast_message))
        }
    }

    override fun onResume() {
        super.onResume()
        if (ParseUser.getCurrentUser() == null) {
            showLoading(true)
            logOutUserSession()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogOutGloballyEvent(event: LogOutGlobally) {
        Timber.i("onLogOutGloballyEvent")
        logOutUserSession()
    }

    /**
     * The default text covers the expiry paths. signOut passes its own signed-out text instead.
     */
    private fun logOutUserSession(message: String = "User session expired") {
        Timber.i("logOutUserSession")
        ParseUser.logOutInBackground {
            showLoading(false)
            if (it.isSuccess()) {
                // Unlike CommentsActivity, this path cancels the job on every Android version.
                LogoutJob.cancelJob()
                AppData.roomStatus.clear()
                AppData.floors.clear()
                AppData.building.clear()
                SelectedHotel.clear()
                SelectedHotel.currentHotel = null
                message.showAsToast()
                startActivity(Intent(this@DashboardActivity, AuthActivity::class.java))
                // Finishing drops the dashboard, so Back from the sign-in screen cannot return to
                // it.
                finish()
            } else {
                "Sign out failed".showAsToast()
            }
        }
    }
}
