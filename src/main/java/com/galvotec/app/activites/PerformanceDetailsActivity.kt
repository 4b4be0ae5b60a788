/*
 * Shows one user's performance corrections and lets the viewer add new ones or reload them, all
 * through event bus requests and responses. A sticky launch event supplies the user, fills the
 * header and posts a fetch request. The fetch response fills the shared list and builds the
 * adapter. Adding goes from the menu to the dialog, then to the onPerformanceSave callback, a save
 * request, and a save response that appends to that same list. selectedUser must be set by the
 * launch event before refresh or save run. A missing Parse user on resume, or a global logout
 * event, ends the session.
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
import com.galvotec.app.GetAllPerformanceCorrectionEventRequest
import com.galvotec.app.GetAllPerformanceCorrectionEventResponce
import com.galvotec.app.LaunchPerformanceDetailsActivityEvent
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.PerformanceCorrections
import com.galvotec.app.R
import com.galvotec.app.SavePerformanceDetailsEventRequest
import com.galvotec.app.SavePerformanceDetailsEventResponse
import com.galvotec.app.SelectedHotel
import com.galvotec.app.User
import com.galvotec.app.databinding.ItemPerformanceDetailsBinding
import com.galvotec.app.dialogs.PerformanceDetailsAddDialog
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.job.LogoutJob
import gtd.utils.customRoundImage
import gtd.utils.gone
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import gtd.utils.visible
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class PerformanceDetailsActivity : BaseActivity(), PerformanceDetailsAddDialog.OnPerformanceActionListener {

    /**
     * Assigned only in the launch event handler, and both refresh and save read it, so either one
     * running before that event arrives throws UninitializedPropertyAccessException.
     */
    lateinit var selectedUser: User
    private var performanceAdapter: LastAdapter? = null
    var performanceCount: Int = 0
    /**
     * The adapter is built over this very instance, so the fetch handler clears and refills it
     * rather than replacing it, and the save handler can append and then just notify.
     */
    var listOfPerformanceCorrection: MutableList<PerformanceCorrections> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_performance_details)
        setTitle(getString(R.string.performance_details_activity_title))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // This loading dialog stays up until the fetch response handler hides it.
        showLoading(message =
        getString(R.string.performance_details_activity_loading_performance_details_dialog))
    }

    /**
     * With sticky delivery, a launch event posted before this subscriber registers still reaches
     * it once it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLaunchPerformanceDetailsActivityEvent(event: LaunchPerformanceDetailsActivityEvent) {

        selectedUser = event.user
        findViewById<TextView>(R.id.performance_details_text_name)
                .text = "${selectedUser.firstName} ${selectedUser.lastName}"

        findViewById<ImageView>(R.id.performance_details_iv_profile)
                .customRoundImage(selectedUser.profilePic, R.drawable.default_profile_picture)

        // Removing the sticky event stops it from being delivered again to any later registration.
        eventBus.removeStickyEvent(event)

        eventBus.post(GetAllPerformanceCorrectionEventRequest(toUser = selectedUser))
    }

    @Subscribe
    fun onGetAllPerformanceDetailsResponseEvent(event: GetAllPerformanceCorrectionEventResponce) {
        Timber.i("onGetAllPerformanceDetailsResponseEvent size = %s", event.performanceList.size)
        showLoading(show = false)
        if (event.status) {
            // Clearing and then refilling keeps the adapter's list reference valid and drops stale
            // rows, so repeated refreshes do not duplicate entries.
            listOfPerformanceCorrection.clear()
            listOfPerformanceCorrection.addAll(event.performanceList)

            initPerformanceDetailsList(listOfPerformanceCorrection)

        } else
            event.message.showAsToast()
    }

    /**
     * First toggles the empty-state views, then builds a new LastAdapter that binds each item to
     * the layout's performanceCorrection variable. Attaching it to the RecyclerView replaces any
     * adapter set by an earlier response.
     */
    private fun initPerformanceDetailsList(performanceList: MutableList<PerformanceCorrections>) {
        Timber.i("initPerformanceDetailsList size = %s", performanceList.size)
        if (performanceList.isEmpty()) {
            findViewById<TextView>(R.id.empty_view).visible()
            findViewById<TextView>(R.id.empty_view_user_name).visible()
            findViewById<TextView>(R.id.empty_view_user_name)
                    .text = "${selectedUser.firstName} is doing a great job!!"
        } else {
            findViewById<TextView>(R.id.empty_view).gone()
            findViewById<TextView>(R.id.empty_view_user_name).gone()
        }

        performanceAdapter = LastAdapter.with(performanceList, BR.performanceCorrection)
                .map<PerformanceCorrections, ItemPerformanceDetailsBinding>(R.layout.item_performance_details) {
                    onBind {
                        val performanceDetails = binding.performanceCorrection
                        // The serial number is one-based, so adapter position 0 shows "1" and
                        // position 4 shows "5".
                        view.findViewById<TextView>(R.id.item_performance_details_sno)
                                .text = ("${position + 1}")

                        // A null updatedAt or a null bound item leaves the date text null.
                        view.findViewById<TextView>(R.id.item_performance_details_date)
                                .text = performanceDetails?.updatedAt?.performanceDetailsDate()

                    }
                }.into(findViewById(R.id.performance_details_rv))

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_performance_details, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_performance_add -> {
                // The activity implements the dialog's listener interface, and a save from that
                // dialog arrives in onPerformanceSave.
                val dialog = PerformanceDetailsAddDialog()
                dialog.show(supportFragmentManager, "PerformanceDetailsAddDialog")
            }

            // Shows the same loading dialog as the first load; the fetch response handler hides it
            // and rebuilds the list.
            R.id.menu_performance_refresh -> {
                showLoading(message =
                getString(R.string.performance_details_activity_loading_performance_details_dialog))
                eventBus.post(GetAllPerformanceCorrectionEventRequest(toUser = selectedUser))
            }
            android.R.id.home -> {
                finish()
            }
        }
        // The super result is returned even when one of the cases above handled the item.
        return super.onOptionsItemSelected(item)
    }

    override fun onPerformanceSave(title: String, comment: String) {
        Timber.i("onPerformanceSave")
        showLoading(message =
        getString(R.string.performance_details_activity_loading_performance_details_dialog))
        // The response comes back in onSavePerformanceDetailsEventResponseEvent, which hides this
        // loading dialog.
        eventBus.post(SavePerformanceDetailsEventRequest(title, comment, selectedUser))
    }

    @Subscribe
    fun onSavePerformanceDetailsEventResponseEvent(event: SavePerformanceDetailsEventResponse) {
        Timber.i("onSavePerformanceDetailsEventResponse title = %s %s", event.performanceDetail?.title,
                event.performanceDetail?.updatedAt)
        showLoading(show = false)
        if (event.status) {
            // The new item goes to the end of the list, and a successful status is assumed to
            // carry a non-null item, since the !! throws otherwise.
            listOfPerformanceCorrection.add(event.performanceDetail!!)
            performanceAdapter?.notifyDataSetChanged()
            // Right after an add, isEmpty() is false, and that value is what gets passed to
            // visible for both empty-state views.
            findViewById<TextView>(R.id.empty_view).visible(listOfPerformanceCorrection.isEmpty())
            findViewById<TextView>(R.id.empty_view_user_name).visible(listOfPerformanceCorrection.isEmpty())
        } else {
            event.message.showAsToast()
        }
    }

    /**
     * The pattern gives an abbreviated month name, a two-digit day and a four-digit year.
     * Locale.ENGLISH keeps the month name in English whatever the device locale is.
     */
    fun Date.performanceDetailsDate(): String =
            SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(this)


    override fun onResume() {
        super.onResume()
        // No current Parse user means the session is gone, so a loading indicator covers the
        // screen while the logout runs.
        if (ParseUser.getCurrentUser() == null) {
            showLoading(show = true)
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
        // The callback hides the loading indicator either way. On success it clears the cached
        // AppData collections and the selected hotel, shows a toast, opens AuthActivity and
        // finishes this screen. On failure it only shows a toast and leaves the user here.
        ParseUser.logOutInBackground({
            Timber.i("logOutUserSession %s", it.isSuccess())
            showLoading(show = false)
            if (it.isSuccess()) {
                // The logout job is cancelled only when the device runs an API level below Oreo.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    LogoutJob.cancelJob()
                }
                AppData.roomStatus.clear()
                AppData.floors.clear()
                AppData.building.clear()
                SelectedHotel.currentHotel = null
                SelectedHotel.clear()

                "User session expired".showAsToast()
                startActivity(Intent(this, AuthActivity::class.java))
                finish()
            } else {
                "SingOut failed".showAsToast()

            }
        })
    }


}
