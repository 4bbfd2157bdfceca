/*
 * Wraps Android runtime-permission checks and requests for an Activity, and shows a rationale
 * dialog that can send the user to the app's system settings page. isRuntimePermissionSupported
 * always returns true, so each check goes through Context.checkSelfPermission. requestPermissions
 * first filters the list through getDeniedPermissions. The dialog's buttons route to
 * onSettingsClick and onNotNowClick, which cancel the dialog before running the optional callback.
 */
package app.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils

import java.util.ArrayList

object PermissionHelper  {
    private fun isRuntimePermissionSupported(): Boolean {
        return true
    }


    /**
     * Keeps the input order. For example, [CAMERA, LOCATION] with only CAMERA granted yields
     * [LOCATION], and an empty array is returned when every permission is granted.
     */
    private fun getDeniedPermissions(activity: Activity, permissions: Array<String>): Array<String> {
        val deniedPermission: MutableList<String> = ArrayList()
        for (permission in permissions) {
            if (needsRequest(activity, permission)) {
                deniedPermission.add(permission)
            }
        }
        if (!deniedPermission.isEmpty()) {
            // The list is copied to an array before it is cleared, so clearing does not affect the
            // returned array.
            val deniedArray = deniedPermission.toTypedArray()
            deniedPermission.clear()
            return deniedArray
        }
        return arrayOf()
    }

    private fun openAppSettings(activity: Activity) {
        val packageUri = Uri.fromParts("package", activity.packageName, null)
        val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT)
        // These flags open the details screen as a separate task that is kept out of the history
        // stack and the recents list.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        activity.startActivity(settingsIntent)
    }

    private fun needsRequest(activity: Activity, permission: String): Boolean {
        return isRuntimePermissionSupported() && !isPermissionGranted(activity, permission)
    }

    private fun onSettingsClick(activity: Activity, dialogProperties: PermissionDialogProperties, dialog: DialogInterface, i: Int) {
        dialog.cancel()
        openAppSettings(activity)
        // The settings screen is started before the callback runs; the callback is skipped when it
        // is null.
        dialogProperties.callback?.onSettings()
    }

    private fun onNotNowClick(dialogProperties: PermissionDialogProperties, dialog: DialogInterface, i: Int) {
        dialog.cancel()
        dialogProperties.callback?.onNotNow()
    }

    /**
     * Check if all permissions android asked for is allowed.
     * @param permissionsAsked String[]
     */
    fun hasPermissions(activity: Activity?, permissionsAsked: Array<String>): Boolean {
        if (isRuntimePermissionSupported()) {
            for (permission in permissionsAsked) {
                // Returns on the first ungranted permission, and an empty array yields true.
                if (!isPermissionGranted(activity, permission)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Check if permission is allowed by user or not
     * @param permission String
     */
    fun isPermissionGranted(context: Context?, permission: String?): Boolean {
        if (isRuntimePermissionSupported()) {
            // A null context is reported as not granted instead of throwing.
            if (context == null) {
                return false
            }
            // A null permission throws NullPointerException here because of the !! operator.
            return context.checkSelfPermission(permission!!) == PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    /**
     * Request permission from the user.
     * @param permissions String[]
     * @param requestCode int
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        if (isRuntimePermissionSupported()) {
            val deniedPermissions = getDeniedPermissions(activity, permissions)
            // Skips the system call when everything is already granted. Otherwise, results arrive
            // through the Activity's permission-result callback with requestCode.
            if (deniedPermissions.size > 0) {
                activity.requestPermissions(deniedPermissions, requestCode)
            }
        }
    }


    /**
     * @param activity Activity object
     * @param dialogProperties PermissionDialogProperties
     */
    fun showRationaleDialog(activity: Activity, dialogProperties: PermissionDialogProperties?) {
        var dialogProperties = dialogProperties
        // A null argument falls back to the default properties.
        if (dialogProperties == null) {
            dialogProperties = PermissionDialogProperties()
        }

        val builder = AlertDialog.Builder(activity)
        // An empty title or message is left off the dialog instead of being shown blank.
        if (!TextUtils.isEmpty(dialogProperties.title)) {
            builder.setTitle(dialogProperties.title)
        }
        if (!TextUtils.isEmpty(dialogProperties.message)) {
            builder.setMessage(dialogProperties.message)
        }
        
        builder.setCancelable(dialogProperties.cancelable)
        builder.setPositiveButton(dialogProperties.positiveText) { dialog, i -> onSettingsClick(activity, dialogProperties, dialog, i) }
        builder.setNegativeButton(dialogProperties.negativeText) { dialog, i -> onNotNowClick(dialogProperties, dialog, i) }
        builder.create().show()
    }


}
