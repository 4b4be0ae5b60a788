/*
 * Base class that runs the app under Robolectric against the backend. Before each test it grants
 * network permissions and drops Parse's eventually queue if it was built without a notifier. After
 * each test it logs out and clears static state that would carry into the next test: the default
 * bus, FileProvider roots, the current hotel, room statuses and Parse itself. ask posts a request
 * and records events until a response of the wanted type arrives, and awaitUntil polls a condition
 * while idling the main looper.
 */
package com.galvotec.app

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.support.v4.content.FileProvider
import com.parse.Parse
import com.parse.ParseTestAccess
import com.parse.ParseUser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs the app (App, its Parse setting, ApiManager on the event bus) against the local backend of
 * stubs/parse-server with its seed. Parse answers on the paused main looper, so waits idle it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    /**
     * Read on every access, so once resetApp clears the default instance, the next use gets a
     * fresh bus.
     */
    val bus: EventBus get() = EventBus.getDefault()

    /** Every event posted on the bus while it is registered. */
    class Recorder {
        // A thread-safe list, because events may be added from another thread while the test reads
        // them.
        val events = CopyOnWriteArrayList<Any>()

        @Subscribe
        fun onEvent(event: Any) {
            events.add(event)
        }
    }

    /**
     * A device grants the network permissions at install. Parse may have built its saveEventually
     * queue in the background before they were granted here; such a queue never sends, so Parse is
     * let build it again.
     */
    @Before
    fun grantNetwork() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // eventuallyQueue is a static field, hence get(null) and set(null, null).
        val queue = Parse::class.java.getDeclaredField("eventuallyQueue").apply { isAccessible = true }
        awaitUntil("Parse's eventually queue") { queue.get(null) != null }
        val notifier = queue.get(null).javaClass.getDeclaredField("notifier").apply { isAccessible = true }
        if (notifier.get(queue.get(null)) == null) queue.set(null, null)
    }

    @After
    fun resetApp() {
        if (ParseUser.getCurrentUser() != null) ParseUser.logOut()
        // a new default bus for the next test: this one's App, ApiManager and screens stay behind
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps the roots it read, while each test's app has a cache folder of its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        SelectedHotel.currentHotel = null
        AppData.roomStatus.clear()
        // Parse is torn down last, after the logout above has used it.
        ParseTestAccess.destroy()
    }

    fun logIn(username: String): User = ParseUser.logIn(username, PASSWORD) as User

    /** Starts [A] as the app does (after the sticky events its starter posted) and lets it settle. */
    inline fun <reified A : Activity> start(): A {
        val activity = Robolectric.buildActivity(A::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Posts [request] and returns the first event of type [T] that answers it. */
    inline fun <reified T : Any> ask(request: Any): T {
        val recorder = Recorder()
        // The recorder is registered before posting, so an answer given during post itself is not
        // missed.
        bus.register(recorder)
        try {
            bus.post(request)
            awaitUntil("${T::class.java.simpleName} after $request") { recorder.events.any { it is T } }
            return recorder.events.first { it is T } as T
        } finally {
            // The recorder is unregistered on a timeout too, so it stops collecting events.
            bus.unregister(recorder)
        }
    }

    fun awaitUntil(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Idling runs whatever Parse has posted to the paused main looper; without it, those
            // callbacks would not run between polls.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The deadline is checked after the condition, so a condition met on the last poll
            // still passes. With the default 20_000 ms, the wait gives up after about 20 seconds.
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    companion object {
        const val PASSWORD = "password1"
    }
}
