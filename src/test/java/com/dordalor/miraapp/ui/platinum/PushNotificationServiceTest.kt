/*
 * Delivers data messages to PushNotificationService by building and starting it with a
 * messaging-event intent, then reads the posted notifications from Robolectric's
 * NotificationManager shadow. Each notification's content PendingIntent is unwrapped to the intent
 * it would start. onTop stores the device id preference and fakes the running task's top screen.
 * The tests use it to check that the same alert opens the product control screen when HomeActivity
 * is on top, and the splash otherwise.
 */
package com.dordalor.miraapp.ui.platinum

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import app.analytics2.DbPreferenceStore
import app.product.ValveDevice
import com.dordalor.miraapp.ui.activities.HomeActivity
import com.dordalor.miraapp.ui.activities.ProfileActivity
import com.dordalor.miraapp.ui.activities.SplashActivity
import com.dordalor.miraapp.ui.platinum.control.PlatinumProductControlActivity
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A data message delivered as Firebase delivers it becomes a notification that opens the right screen. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun deliver(vararg data: Pair<String, String>) {
        // The pairs travel as plain string extras beside a sender id under
        // FirebaseMessagingService's messaging-event action.
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        intent.putExtra("from", "sender-1")
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        // Each call builds, creates and starts a new service instance with start id 1, so messages
        // delivered in one test are handled by separate instances.
        Robolectric.buildService(PushNotificationService::class.java, intent).create().startCommand(0, 1)
    }

    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * The product's device id and sku, the alert type, the logical name expected as the title, the
     * text and an alert id.
     */
    private val alert = arrayOf("deviceid" to "dev-1", "sku" to "PLT", "type" to "ALERT",
        "logicalname" to "Main bathroom", "message" to "Water too hot", "alertid" to "7")

    @Test
    fun aMessageOpensTheSplashWithItsData() {
        deliver(*alert)
        val notification = notifications().single()
        assertEquals("Main bathroom", notification.extras.getString(Notification.EXTRA_TITLE))
        // savedIntent is the intent the PendingIntent was built from, so its component and extras
        // can be checked.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertEquals("dev-1", intent.getStringExtra("device_id"))
        assertEquals("ALERT", intent.getStringExtra("notification_type"))
        assertEquals("FALSE", intent.getStringExtra("IS_FROM_WIDGET"))
    }

    private fun onTop(screen: Class<*>) {
        // The stored device id matches the alert's, so only the top screen differs between the two
        // tests that call this.
        DbPreferenceStore.putString(app, "device_id", "dev-1")
        val task = ActivityManager.RunningTaskInfo()
        task.topActivity = ComponentName(app, screen)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setTasks(listOf(task))
    }

    @Test
    fun withItsProductOpenAtHomeItOpensTheProductControl() {
        onTop(HomeActivity::class.java)

        deliver(*alert)
        val intent = shadowOf(notifications().single().contentIntent).savedIntent
        assertEquals(PlatinumProductControlActivity::class.java.name, intent.component!!.className)
        // The product control screen is expected to receive a ValveDevice whose address is the
        // alert's device id.
        assertEquals("dev-1", intent.getParcelableExtra<ValveDevice>("PRODUCT_MODEL")!!.address)
    }

    /** An earlier alert for the product was opened; the profile is on top now: the splash still gets the alert's product. */
    @Test
    fun withAnotherScreenOnTopItOpensTheSplashWithItsData() {
        onTop(ProfileActivity::class.java)
        deliver(*alert)
        val intent = shadowOf(notifications().single().contentIntent).savedIntent
        assertEquals(listOf(SplashActivity::class.java.name, "dev-1"), listOf(intent.component!!.className, intent.getStringExtra("device_id")))
    }

    @Test
    fun aMessageWithoutSkuOrTextShowsNothing() {
        // One message lacks sku and the other lacks message; neither is expected to post anything.
        deliver("deviceid" to "dev-1", "message" to "Water too hot")
        deliver("deviceid" to "dev-1", "sku" to "PLT")
        assertTrue(notifications().isEmpty())
    }
}
