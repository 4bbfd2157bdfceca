package com.dordalor.miraapp.ui.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.StandInHosts
import standin.ble.BleShower
import standin.ble.Shower
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's start (README): `mvn -B test -Dtest=AppStart`. Robolectric creates the application and
 * opens the launcher activity from the launcher intent, with the outside hosts replaced by the
 * stand-ins (and a stand-in Bluetooth shower switched on); each screen shown is printed, and a picture of the splash is saved under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val hosts = StandInHosts.start()
        // A Bluetooth shower switched on near the phone, for the app to find and pair.
        BleShower.install(RuntimeEnvironment.getApplication(), Shower(Shower.GCS, 2, "12345"), "00:11:22:33:44:55", "ABCDE004A#12345")
        try {
            run(RuntimeEnvironment.getApplication())
        } finally {
            hosts.stop()
        }
    }

    companion object {
        val picture = File("target/start/splash.png")

        /** Starts the app, shows the splash until its clip ends and then the screen it opens. */
        fun run(app: Application): List<Activity> {
            val splash = launch(app)
            println("Showing: ${splash.javaClass.name}")
            settle()
            save(splash.window.decorView)
            println("Splash picture: ${picture.absolutePath}")
            endClip(splash)
            val next = shadowOf(app).nextStartedActivity ?: return listOf(splash)
            val shown = open(next)
            println("Showing: ${shown.javaClass.name}")
            return listOf(splash, shown)
        }

        fun launch(app: Application): SplashActivity {
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            return open(intent) as SplashActivity
        }

        fun open(intent: Intent): Activity {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        /** Runs the main looper until the REST answers have arrived (the looper's clock stands still). */
        fun settle() {
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(25)
            }
        }

        /** A VideoView never plays under Robolectric: its clip is ended through its completion listener. */
        fun endClip(splash: SplashActivity) {
            shadowOf(splash.getVideoView()).onCompletionListener.onCompletion(MediaPlayer())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }

        private fun save(view: View) {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            picture.parentFile!!.mkdirs()
            FileOutputStream(picture).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
