/*
 * Receives Firebase push messages and turns each data payload that has an sku and a message into a
 * system notification. The payload fields are copied into a bundle. The device_id stored in
 * DbPreferenceStore, the app's top screen and the demonstration mode then decide whether tapping
 * opens the splash screen or the product control screen, with a device model built here attached.
 * DbPreferenceStore also holds KEY_IS_NOTIFICATION, notification_type and per-device outlet types.
 * Each notification takes a fresh id from a counter shared across service instances.
 */
package com.dordalor.miraapp.ui.platinum

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dordalor.miraapp.ui.activities.SplashActivity
import com.dordalor.miraapp.ui.platinum.control.PlatinumProductControlActivity
import com.dordalor.miraapp.utils.ApplicationController

import app.analytics2.DbPreferenceStore
import app.logging.AppLogger
import app.product.DeviceInfo
import app.product.OutletCommands
import app.product.ShowerProduct
import app.product.ValveDevice

import uk.co.mirashowers.R

import java.util.concurrent.atomic.AtomicInteger

class PushNotificationService : FirebaseMessagingService() {

    private val logTag = "NOTIFICATION"
    /**
     * Each shown notification takes the next id starting at 1, so notifications do not replace one
     * another. The count is kept across the service instances, one of which is started per message.
     */
    companion object {
        private val notificationIdCounter = AtomicInteger(0)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        AppLogger.verbose("$logTag : onDeletedMessages")
    }

    /**
     * Only the data map can lead to a notification; a notification payload's body is only logged.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        AppLogger.verbose("$logTag : onMessageReceived")
        AppLogger.verbose("$logTag : From -> ${remoteMessage.from}")

        // Check if the message contains data.
        if (remoteMessage.data.isNotEmpty()) {
            AppLogger.verbose("$logTag: Message data payload -> ${remoteMessage.data}")
            handleDataPayload(remoteMessage)
        }

        // Check if the message contains a notification payload.
        remoteMessage.notification?.let {
            AppLogger.verbose("$logTag: Message Notification Body -> ${it.body}")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        AppLogger.verbose("$logTag : onNewToken")
    }

    /**
     * Keys are read by exact name, and any absent key comes back as null.
     */
    private fun handleDataPayload(remoteMessage: RemoteMessage) {
        val deviceId = remoteMessage.data["deviceid"]
        val sku = remoteMessage.data["sku"]
        val notificationType = remoteMessage.data["type"]
        val logicalName = remoteMessage.data["logicalname"]
        val message = remoteMessage.data["message"]
        val alertId = remoteMessage.data["alertid"]

        AppLogger.verbose("$logTag : payload -> \ndeviceId : " + deviceId + " \ndeviceSku : " + sku + " \nnotificationType : " + notificationType + " \nlogicalName : " + logicalName + " \nmessage : " + message)

        // A notification is shown only when both sku and message are non-empty. A missing or empty
        // sku only logs the message, and a non-empty sku with an empty message does nothing.
        if (sku != null && sku.count() > 0) {
            if (message != null && message.count() > 0) {
                // logicalName.toString() turns a missing name into the text "null", which then
                // becomes the notification title.
                showNotification(logicalName.toString(), message, notificationType, sku, deviceId, alertId)
            }
        } else {
            AppLogger.verbose("Message : $message")
        }
    }

    private fun showNotification(
        logicalName: String,
        message: String,
        notificationType: String?,
        sku: String,
        deviceId: String?,
        alertId: String?
    ) {

        var intent: Intent
        // incrementAndGet returns the value after adding, so the first notification gets 1 and the
        // next 2. The same number is also the PendingIntent request code below.
        val notificationID: Int = notificationIdCounter.incrementAndGet()

        // The bundle carries the raw payload fields to whichever activity opens, and
        // IS_FROM_WIDGET is always the string "FALSE" here.
        var bundle = Bundle()
        bundle.putString("logical_name", logicalName)
        bundle.putString("notification_type", notificationType)
        bundle.putString("sku", sku)
        bundle.putString("device_id", deviceId)
        bundle.putString("alertid", alertId)
        bundle.putString("IS_FROM_WIDGET", "FALSE")


        val am = this@PushNotificationService.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val pids = am.runningAppProcesses

        intent = Intent(this, SplashActivity::class.java)
        // Reset before routing; only the branch with PlatinumProductControlActivity on top sets it
        // back to true.
        DbPreferenceStore.putBoolean(this@PushNotificationService, "KEY_IS_NOTIFICATION", false)
        // The intent defaults to SplashActivity and is replaced only when the top activity is Home
        // or PlatinumProductControl and OutletCommands.getDemonstrationMode() is "FALSE". Flags and extras
        // are reapplied to the same intent on every pass.
        for (i in pids.indices) {
            // If the process list is empty, the loop body never runs, and the splash intent goes
            // out with no extras and no flags.
            AppLogger.warn("$logTag : payload ${pids[i].processName}")
            // Top-task routing applies only when the stored device_id matches the payload, the
            // process is this app's own and the product is a Wi-Fi one (sku "PLT"): the model built
            // below is a Wi-Fi product's; a Bluetooth product is opened from home's paired list.
            if (DbPreferenceStore.getString(this@PushNotificationService, "device_id", "") == deviceId && pids[i].processName == "uk.co.mirashowers" && sku == "PLT") {
                // Only the first running task is inspected. When none is returned, the device id
                // is stored and the splash intent carries the bundle.
                if (am.getRunningTasks(1).size != 0) {
                    val componentInfo = am.getRunningTasks(1)[0].topActivity
                    AppLogger.warn("$logTag : payload ${componentInfo!!.className}")
                    if (componentInfo.className == "com.dordalor.miraapp.ui.activities.HomeActivity") {
                        // The model is added before the demonstration check, so it travels in the
                        // extras even when the intent stays on SplashActivity.
                        bundle.putParcelable("PRODUCT_MODEL", buildProductModel(deviceId, logicalName))
                        DbPreferenceStore.putString(this@PushNotificationService, "device_id", deviceId.toString())
                        DbPreferenceStore.putBoolean(this@PushNotificationService, "KEY_IS_NOTIFICATION", false)
                        if (OutletCommands.getDemonstrationMode() == "FALSE") {
                            intent = Intent(this, PlatinumProductControlActivity::class.java)
                        }
                        // CLEAR_TOP brings an existing instance of the target activity in the task
                        // to the front and closes those above it, instead of stacking a new copy.
                        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent!!.putExtras(bundle)
                    } else if (componentInfo.className == "com.dordalor.miraapp.ui.platinum.control.PlatinumProductControlActivity") {
                        bundle.putParcelable(
                            "PRODUCT_MODEL",
                            buildProductModel(deviceId, logicalName)
                        )
                        DbPreferenceStore
                            .putString(this@PushNotificationService, "device_id", deviceId.toString())
                        // Unlike the Home branch, KEY_IS_NOTIFICATION becomes true and
                        // notification_type is stored, so the shared state differs between the two
                        // top-screen cases.
                        DbPreferenceStore
                            .putBoolean(this@PushNotificationService, "KEY_IS_NOTIFICATION", true)
                        DbPreferenceStore
                            .putString(
                                this@PushNotificationService,
                                "notification_type",
                                notificationType.toString()
                            )
                        if (OutletCommands.getDemonstrationMode() == "FALSE") {
                            intent = Intent(
                                this,
                                PlatinumProductControlActivity::class.java
                            )
                        }
                        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent!!.putExtras(bundle)
                    } else {
                        // Any other screen on top: the splash opens the product, as from the background.
                        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent!!.putExtras(bundle)
                    }
                } else {
                    DbPreferenceStore
                        .putString(this@PushNotificationService, "device_id", deviceId.toString())
                    intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent!!.putExtras(bundle)
                }
            } else {
                // Stores the payload's device id so a later message for the same device can pass
                // the match above; a null id is stored as "null". Example: with "A" stored, a
                // payload for "B" lands here and stores "B", so the next "B" message can match.
                DbPreferenceStore
                    .putString(this@PushNotificationService, "device_id", deviceId.toString())
                intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent!!.putExtras(bundle)
            }
        }

        // The per-notification request code keeps each PendingIntent separate from earlier ones,
        // and ONE_SHOT lets it fire only once.
        val pendingIntent = PendingIntent.getActivity(
            this, notificationID, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(message)

        // The channel id comes from a resource, so every notification posted here uses one
        // channel.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.notification_mira)
            .setContentTitle(logicalName)
            .setStyle(bigTextStyle)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // The channel is created for every notification. Re-creating an existing channel updates
        // only its name and description, so the description ends up as the latest message while
        // the importance stays as first set.
        val channel = NotificationChannel(
            channelId,
            getString(R.string.app_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = message
        notificationManager.createNotificationChannel(channel)


        notificationManager.notify(notificationID, notificationBuilder.build())
    }

    /**
     * Builds a Wi-Fi-only, non-owner ValveDevice for the payload's id, with fixed product and
     * outlet values.
     */
    private fun buildProductModel(deviceId: String?, logicalName: String?): ValveDevice {

        //Set deviceInfo properties
        val deviceInfo = DeviceInfo()
        deviceInfo.isBleAvailable = false
        deviceInfo.isWiFiAvailable = true
        deviceInfo.isOwner = false
        deviceInfo.isUsageShared = false
        deviceInfo.logicalName = logicalName
        deviceInfo.deviceId = deviceId

        //Set product properties
        val shower = ShowerProduct()
        shower.uiTypeId = 81
        shower.productType = 1

        //Set device properties
        val device: ValveDevice = ValveDevice()
        device.address = deviceId
        device.setOutletIndex(2)
        // Outlet types are written under keys made from device.hostAddress, read after address is
        // set, plus index 0 or 1. These writes happen whenever a model is built, whether or not
        // the intent later switches to the control screen.
        DbPreferenceStore.putInt(
            ApplicationController.getContext(),
            device.hostAddress + "_OUTLET_TYPE_" + 0,
            1
        )
        DbPreferenceStore.putInt(
            ApplicationController.getContext(),
            device.hostAddress + "_OUTLET_TYPE_" + 1,
            31
        )
        device.info = deviceInfo
        device.type = shower

        return device
    }
}
