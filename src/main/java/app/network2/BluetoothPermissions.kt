/*
 * Checks runtime permissions for Bluetooth, notifications and location, checks whether location
 * providers and the Bluetooth adapter are on, and prompts the user through dialogs or system
 * settings where needed. Each check method returns 0 when the permission is granted, 1 when it is
 * denied with no rationale to show, and -1 when the platform says a rationale should be shown, so
 * callers can choose between requesting again and explaining first. The companion holds the
 * permission groups, request helpers that pass each group to PermissionHelper with a fixed number,
 * and the one location dialog shared by all instances.
 */
package app.network2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.logging.AppLogger
import app.permission.PermissionDialogProperties
import app.permission.PermissionHelper
import uk.co.mirashowers.R

/**
 * The adapter may be null, in which case isAdapterEnabled reports false.
 */
class BluetoothPermissions(adapter: BluetoothAdapter?) {
    private val adapter: BluetoothAdapter?

    fun checkBluetoothPermission(activity: Activity?): Int {
        // BLUETOOTH_CONNECT is checked before BLUETOOTH_SCAN, and only the first missing
        // permission decides the result; SCAN is looked at only once CONNECT is granted.
        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.BLUETOOTH_CONNECT
            )
            if (showRationale) return -1
            return 1
        } else {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.BLUETOOTH_SCAN
                )
                if (showRationale) return -1
                return 1
            }
        }
        return 0
    }

    fun showLocationServicesDialog(activity: Activity) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isGpsEnabled = false
        var isLocationEnable = false
        // An exception from either provider query is logged and leaves that provider counted as
        // off.
        try {
            isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            AppLogger.instance.error(ex.message)
        }
        try {
            isLocationEnable = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            AppLogger.instance.error(ex.message)
        }
        val activityName = activity.localClassName
        // The dialog appears only when both GPS and network location are off, no earlier location
        // dialog is still showing, and the activity is not the splash screen.
        if (!isGpsEnabled && !isLocationEnable) {
            if (locationDialog == null || !locationDialog!!.isShowing) {
                if (activityName != "com.dordalor.miraapp.ui.activities.SplashActivity") {
                    val title = activity.getString(R.string.this_app_needs_location_services)
                    val msg = activity.getString(R.string.please_enable_location_services)
                    val ok = activity.getString(android.R.string.ok)
                    // The dismiss listener clears the shared reference only if it still points to
                    // this dialog, so a newer dialog stored there is not lost.
                    locationDialog = createAlertDialog(
                        activity,
                        title,
                        msg,
                        ok,
                        { _, _ -> activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) },
                        null,
                        null,
                        { dialog -> if (locationDialog === dialog) locationDialog = null }
                    )
                }
            }
        }
    }

    fun checkNotificationPermission(activity: Activity?): Int {
        val permissionCheck =
            ContextCompat.checkSelfPermission(activity!!, Manifest.permission.POST_NOTIFICATIONS)
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.POST_NOTIFICATIONS
            )
            if (showRationale) return -1
            return 1
        }
        return 0
    }

    fun checkLocationPermission(activity: Activity?): Int {
        val permissionCheck = ContextCompat.checkSelfPermission(
            activity!!,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // No permission.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Only coarse location is checked here, although locationPermissions requests fine
            // location too.
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            if (showRationale) return -1
            return 1
        }

        // Permission granted.
        return 0
    }

    fun enableBluetooth() {
        adapter!!.enable()
    }

    val isAdapterEnabled: Boolean
        get() = adapter != null && adapter.isEnabled

    /**
     * Uses the same provider test as showLocationServicesDialog, but opens the location settings
     * screen directly, with no dialog and no guard against repeats.
     */
    fun promptEnableLocation(activity: Activity) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var isGpsEnabled = false
        var isLocationEnable = false
        try {
            isGpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            AppLogger.instance.error(ex.message)
        }
        try {
            isLocationEnable = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            AppLogger.instance.error(ex.message)
        }
        if (!isGpsEnabled && !isLocationEnable) {
            val startLocIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            activity.startActivity(startLocIntent)
        }
    }

    /**
     * A null or empty title, message or button text leaves that part off the dialog; a button
     * whose text is set but whose listener is null still appears and simply dismisses the dialog.
     */
    fun createAlertDialog(
        activity: Activity?,
        title: String?,
        message: String?,
        positiveButton: String?,
        positiveButtonListener: DialogInterface.OnClickListener?,
        negativeButton: String?,
        negativeButtonListener: DialogInterface.OnClickListener?,
        onDismissListener: DialogInterface.OnDismissListener?
    ): AlertDialog {
        val builder = AlertDialog.Builder(activity)
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        if (!TextUtils.isEmpty(positiveButton)) {
            builder.setPositiveButton(positiveButton, positiveButtonListener)
        }
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, negativeButtonListener)
        }
        builder.setOnDismissListener(onDismissListener)
        // show() both builds and displays the dialog, and the returned instance is what callers
        // keep for isShowing checks.
        return builder.show()
    }

    /**
     * Shows a non-cancelable allow/deny rationale through PermissionHelper and then logs the
     * refusal; its message reuses the location services string.
     */
    fun showBluetoothDeniedDialog(activity: Activity) {
        val properties = PermissionDialogProperties()
        properties.title = activity.getString(R.string.app_name)
        properties.message = activity.getString(R.string.this_app_needs_location_services)
        properties.cancelable = false
        properties.negativeText = activity.getString(R.string.deny)
        properties.positiveText = activity.getString(R.string.allow)
        PermissionHelper.showRationaleDialog(activity, properties)
        AppLogger.instance.warn("User denied enabling bluetooth!")
    }

    init {
        this.adapter = adapter
    }

    companion object
    {
        val bluetoothPermissions = arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )
        val storagePermissions: Array<String?> = arrayOf<String?>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES
        )

        // The lint suppression covers POST_NOTIFICATIONS, a constant added in API level 33.
        @SuppressLint("InlinedApi")
        val notificationPermissions =
            arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        val locationPermissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        // Lives in the companion, so at most one tracked location dialog exists across all
        // BluetoothPermissions instances.
        private var locationDialog: AlertDialog? = null

        // Each group is sent with its own request number (bluetooth 30, location 10, notifications
        // 40), which keeps the three requests distinguishable.
        fun requestBluetoothPermissions(activity: Activity) {
            PermissionHelper.requestPermissions(
                activity,
                this.bluetoothPermissions,
                30
            )
        }

        fun requestLocationPermissions(activity: Activity) {
            PermissionHelper.requestPermissions(
                activity,
                BluetoothPermissions.locationPermissions,
                10
            )
        }

        fun requestNotificationPermissions(activity: Activity) {
            PermissionHelper.requestPermissions(
                activity,
                BluetoothPermissions.notificationPermissions,
                40
            )
        }
    }
}
