package com.galvotec.app.base

import android.app.Application
import com.chibatching.kotpref.Kotpref
import com.evernote.android.job.JobManager
import com.galvotec.app.*
import com.example.send_bird_lib.utils.PreferenceUtils
import com.galvotec.app.job.LogoutJobCreator
import com.parse.Parse
import com.parse.ParseObject
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import javax.inject.Inject

/**
 * Registers the Parse models, connects to the Parse server named by the parse_* settings, and
 * registers ApiManager on the event bus so that request events are answered.
 */
class App : Application() {

    @Inject
    lateinit var apiManager: ApiManager

    @Inject
    lateinit var eventBus: EventBus

    override fun onCreate() {
        super.onCreate()
        instance = this
        eventBus = EventBus.getDefault()
        apiManager = ApiManager(eventBus)
        Timber.plant(Timber.DebugTree())
        Kotpref.init(this)
        PreferenceUtils.init(this)
        listOf(Briefs::class.java, Building::class.java, Checklist::class.java, ChecklistItem::class.java,
                Damage::class.java, Departments::class.java, Hotel::class.java, HotelDetails::class.java,
                Inventory::class.java, InventoryDetails::class.java, Library::class.java, LoggedInTime::class.java,
                PaymentDetails::class.java, PerformanceCorrections::class.java, Room::class.java,
                RoomChecklist::class.java, RoomComments::class.java, RoomStatus::class.java, RoomType::class.java,
                Task::class.java, User::class.java).forEach { ParseObject.registerSubclass(it) }
        Parse.initialize(Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build())
        eventBus.register(apiManager)
        JobManager.create(this).addJobCreator(LogoutJobCreator())
    }

    companion object {
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }
}
