/*
 * Signs the current user out once eight or more hours have passed since the stored last login
 * time. scheduleJob sets up a periodic job under TAG that needs a network connection. Each run
 * calls checkLoginTime, which marks the user as signed out, saves that eventually and posts logout
 * events on the EventBus.
 */
package com.galvotec.app.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.parse.ParseUser
import com.galvotec.app.LogOutGlobally
import com.galvotec.app.SelectedHotel
import com.galvotec.app.UpdateLoginTimeEventRequest
import com.galvotec.app.User
import com.galvotec.app.UserSession
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class LogoutJob : Job() {
    override fun onRunJob(params: Params): Result {
        Timber.i("onRunJob")
        checkLoginTime()
        return Result.SUCCESS
    }

    fun checkLoginTime() {
        val lastLoginTime = UserSession.lastLoginTime
        Timber.i("checkLoginTime lastLoginTime = %s", lastLoginTime)
        if (lastLoginTime != -1L) {   //  If this is equal then this is the initial time
            val now = System.currentTimeMillis()
            val loginTimeDiff = now - lastLoginTime
            // toHours truncates, so 7 h 59 min gives 7 and no logout; a run at 8 h 10 min gives 8
            // and logs out.
            val hoursDiff = TimeUnit.MILLISECONDS.toHours(loginTimeDiff)
            if (hoursDiff >= 8) {
                val parseUser = ParseUser.getCurrentUser() as User
                parseUser.signedIn = false
                parseUser.saveEventually()
                if (SelectedHotel.currentHotel != null) {
                    // Posted only while a hotel is selected; 8 hours converts to 480 minutes.
                    EventBus.getDefault().post(UpdateLoginTimeEventRequest(TimeUnit.HOURS.toMinutes(8)))
                }
                EventBus.getDefault().post(LogOutGlobally(8))
            }
        }
    }

    companion object {
        val TAG = "LogoutJob"

        fun scheduleJob() {
            Timber.i("scheduleJob")
            // Cancelling by TAG first keeps repeated calls from stacking duplicate periodic jobs.
            JobManager.instance().cancelAllForTag(TAG)
            // Runs every 15 minutes with a 5-minute flex window, and only while a network is
            // connected.
            JobRequest.Builder(TAG)
                    .setPeriodic(TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(5))
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .build()
                    .schedule()
        }

        fun cancelJob(): Int {
            return JobManager.instance().cancelAllForTag(TAG)
        }
    }
}
