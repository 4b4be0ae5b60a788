/*
 * Shows a summary list of tasks. onCreate injects the adapter, attaches it to the recycler view
 * and calls loadSummary. loadSummary resets the adapter's shared flags, shows a loading dialog and
 * posts a summary request, and the response handler then swaps the adapter's list. The refresh
 * menu item repeats loadSummary. Losing the Parse session, or a global logout event, ends the
 * session and returns the user to the auth screen.
 */
package com.galvotec.app.activites

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.parse.LogOutCallback
import com.parse.ParseException
import com.parse.ParseUser
import com.galvotec.app.AppData
import com.galvotec.app.GetAllTaskEventRequest
import com.galvotec.app.GetAllTaskEventResponse
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.R
import com.galvotec.app.SelectedHotel
import com.galvotec.app.adapters.TasksAdapter
import com.galvotec.app.base.App
import com.galvotec.app.fragments.BaseActivity
import com.galvotec.app.fragments.TaskHolder
import com.galvotec.app.job.LogoutJob
import gtd.utils.isSuccess
import gtd.utils.showAsToast
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_task.*
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class SummaryActivity : BaseActivity() {

    @Inject
    lateinit var taskAdapter: TasksAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Injection must run before taskAdapter is read below, or the lateinit property throws.
        App.getInstance().component.inject(this)

        setContentView(R.layout.fragment_task)

        this.title = getString(R.string.summary_activity_title)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        task_RecyclerView.setHasFixedSize(true)

        task_RecyclerView.layoutManager = LinearLayoutManager(this)

        task_RecyclerView.adapter = taskAdapter

        loadSummary()
    }

    private fun loadSummary() {

        // These flags are set on TasksAdapter itself, not on this instance, so they affect every
        // user of the class; both are turned off for the summary.
        TasksAdapter.showMore = false
        TasksAdapter.multipleSelect = false

        showLoading(
                message = getString(R.string.summary_activity_loading_summary_dialog))

        // summaryTask = true asks for the summary list rather than the full task list.
        eventBus.post(GetAllTaskEventRequest(
                summaryTask = true
        ))
    }

    @Subscribe
    fun getTaskEventResponseEvent(event: GetAllTaskEventResponse) {

        Timber.i("getTaskEventResponseEvent")

        // The dialog is closed first so it goes away on both success and failure.
        showLoading(false)

        if (event.status) {
            // The list is replaced rather than appended to, so a refresh does not duplicate rows;
            // each task is wrapped in a TaskHolder with false as its first argument.
            taskAdapter.listOfTask.clear()
            taskAdapter.listOfTask.addAll(
                    event.allTasksList.map { TaskHolder(false, it) })
            taskAdapter.notifyDataSetChanged()

        } else {
            event.message.showAsToast()
        }
    }

    /**
     * Menu & Action Menu Item selection
     */

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.menu_summary, menu)

        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // item!! throws if null is passed; super is still called after home or refresh is handled.
        when (item!!.itemId) {

            android.R.id.home -> {
                finish()
            }

            R.id.menu_summary_refresh -> {
                loadSummary()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Checking user session on each activity lyfecycle
     */

    override fun onResume() {
        super.onResume()

        // A missing Parse user means the session is gone; the dialog shown here is hidden in the
        // logout callback.
        if (ParseUser.getCurrentUser() == null) {
            showLoading(true)
            logOutUserSession()
        }
    }

    @Subscribe
    fun onLogOutGlobally(event: LogOutGlobally) {
        Timber.i("onLogOutGlobally")
        logOutUserSession()
    }

    // user logout
    private fun logOutUserSession() {
        Timber.i("logOutUserSession")

        ParseUser.logOutInBackground(object : LogOutCallback {

            override fun done(e: ParseException?) {
                Timber.i("logOutUserSession %s", e.isSuccess())
                showLoading(false)

                if (e.isSuccess()) {

                    // LogoutJob is cancelled only below Android O.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        LogoutJob.cancelJob()
                    }

                    // Shared caches and the selected hotel are cleared before the auth screen
                    // opens, so nothing from the old session remains.
                    AppData.roomStatus.clear()
                    AppData.floors.clear()
                    AppData.building.clear()

                    SelectedHotel.clear()
                    SelectedHotel.currentHotel = null

                    "User session expired".showAsToast()

                    val authActivity = Intent(
                            this@SummaryActivity, AuthActivity::class.java)
                    startActivity(authActivity)
                    finish()
                } else {
                    "SingOut failed".showAsToast()
                }
            }
        })
    }
}
