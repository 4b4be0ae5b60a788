/*
 * Launches the manifest's launcher activity under Robolectric on a fixed small screen, prints its
 * view tree and saves a PNG of it; main runs that one test through JUnit and turns the outcome
 * into the exit code.
 */
package com.galvotec.app

import android.app.Activity
import android.os.Looper
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * "Starts" the app for a person: launches the manifest's launcher activity under Robolectric,
 * prints its view tree and writes target/screenshots/launch.png.
 * Not picked up by surefire (name does not end in Test); run with `mvn -q test-compile exec:exec`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent names the activity class to build; with no launcher entry the run
        // stops here with an error.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Idling the paused main looper runs work posted during setup, so the dump and screenshot
        // show the settled screen.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("Launched ${cls.name}\n" + Screens.dump(root))
        // A screenshot system property, when set, replaces the default output path.
        val png = Screens.capture(root, File(System.getProperty("screenshot", "target/screenshots/launch.png")))
        println("Screenshot: ${png.absolutePath}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(LaunchApp::class.java)
            result.failures.forEach { println(it.trace) }
            // Each failure's trace is printed first; the process exits 0 on success and 1
            // otherwise.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
