package com.welvozo.IMMall

import android.app.Activity
import android.content.Intent
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start (README): the host's part only. Launches the manifest's launcher activity
 * with the server stand-in running, follows the screens the app itself opens, and writes what the
 * screen shows to target/start/screen.txt and target/start/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val server = ServerRule()

    @Test
    fun start() {
        var activity: Activity = Phone.launch().get()
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "5").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            Phone.waitUntil { true }
            val next: Intent? = shadowOf(activity).peekNextStartedActivity()
            if (activity.isFinishing && next != null) {
                activity = Phone.start(shadowOf(activity).nextStartedActivity).get()
            }
            Thread.sleep(50)
        }
        Phone.current = activity
        val texts = Phone.texts(activity)
        val out = File("target/start")
        out.mkdirs()
        File(out, "screen.txt").writeText(activity.javaClass.name + "\n" + texts.joinToString("\n") + "\n")
        Phone.screenshot(activity, File(out, "screen.png"))
        println("Screen: " + activity.javaClass.name)
        texts.forEach { println("  " + it) }
    }
}
