/*
 * onCreate wires each screen in a fixed order: stack entry, navigator, the BleIOManager session, a
 * permission helper built from that session's adapter, then the two receivers whose state the
 * LiveData getters expose. Anything that reads these before onCreate finds null or throws. The
 * Navigator overrides hand on to the per-activity DefaultNavigator; the other navigation methods
 * go to the static ScreenNavigator.navigator. Each dialog sits in its own field, so the dismiss
 * methods and onDestroy can close it.
 */
package app.base

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import app.databinding.ProgressDialogBinding
import app.network2.BleIOManager
import app.network2.BluetoothPermissions
import com.airbnb.lottie.LottieDrawable
import com.dordalor.miraapp.utils.ApplicationController
import com.google.firebase.analytics.FirebaseAnalytics
import uk.co.mirashowers.R

/**
 * Base of the app's screens. It keeps itself on ApplicationController.activityStack (newest
 * first) while it exists, registers the Bluetooth and location receivers that subclasses observe
 * and unregister, and offers navigation, progress and status dialogs.
 */
open class BaseActivity : AppCompatActivity(), Navigator {

    /**
     * Set to this in onCreate; null before it.
     */
    var currentActivity: Activity? = null
    private var navigator: Navigator? = null

    /**
     * Renames the Java setter the property would generate, which would otherwise clash with
     * setAppSession below.
     */
    @set:JvmName("appSessionValue")
    var appSession: BleIOManager? = null
    var permissionManager: BluetoothPermissions? = null
    var bluetoothReceiver: BluetoothReceiver? = null
    var locationReceiver: LocationReceiver? = null

    private var progressDialog: Dialog? = null
    private var initialisationDialog: Dialog? = null
    private var firmwareUpgradeDialog: Dialog? = null
    private var hotTooLowDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        // addFirst keeps the newest screen at the front; onDestroy removes it again.
        ApplicationController.activityStack.addFirst(this)
        navigator = DefaultNavigator(this)
        appSession = BleIOManager.getOrCreate(applicationContext)
        // Built from the session's adapter, so it must follow the line above.
        permissionManager = BluetoothPermissions(appSession?.bluetoothAdapter)
        // Each receiver reads the current state when built, then follows broadcasts once
        // registered.
        bluetoothReceiver = BluetoothReceiver(this).also { registerReceiver(it, BluetoothReceiver.filter) }
        locationReceiver = LocationReceiver(this).also { registerReceiver(it, LocationReceiver.filter) }
    }

    override fun onDestroy() {
        // Closes any dialog still showing before the window goes away, so none stays attached to a
        // destroyed activity.
        dismissProgressDialog()
        dismissInitialisationDialog()
        dismissFirmwareUpgradeDialog()
        hotTooLowDialog?.dismiss()
        ApplicationController.activityStack.remove(this)
        super.onDestroy()
    }

    fun getActivity(): Activity? = currentActivity

    fun setAppSession(session: BleIOManager?) {
        appSession = session
    }

    /** Bluetooth on or off, as the Bluetooth receiver reports it. */
    val bluetoothEnable: LiveData<Boolean> get() = bluetoothReceiver!!.stateLiveData
    /**
     * Another name for bluetoothEnable; like it, reading this before onCreate throws on the null
     * receiver.
     */
    val bluetoothEnabledState: LiveData<Boolean> get() = bluetoothEnable

    /** Location permission granted and location services on, which a Bluetooth scan needs. */
    val isNetworkEnabled: Boolean
        /**
         * Renamed because the generated getter isNetworkEnabled would clash with the function of
         * the same name below.
         */
        @JvmName("networkEnabled") get() = isNetworkEnabled()

    /**
     * Both must hold: permission granted with location services off still gives false.
     */
    fun isNetworkEnabled(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                LocationReceiver.isEnabled(this)

    /** Opens the location settings when location services are off. */
    fun handlePermissions() {
        // Does nothing while permissionManager is null, that is, before onCreate.
        permissionManager?.promptEnableLocation(this)
    }

    fun enableBluetooth() {
        permissionManager?.enableBluetooth()
    }

    /** The Bluetooth permissions of this Android version are granted. */
    fun isPermissionGranted(): Boolean {
        // Android 12 (API 31) and later ask for the runtime scan and connect permissions; older
        // versions use BLUETOOTH and BLUETOOTH_ADMIN.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        else arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        // One missing permission makes the result false.
        return permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
    }

    fun getAnalytics(context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showProgressDialog(message: String) {
        // Closes any earlier dialog, so repeated calls replace it instead of stacking dialogs the
        // field no longer holds.
        dismissProgressDialog()
        val dialog = Dialog(this, R.style.AlertDialogTheme)
        // The user cannot close it by touch or back; only dismissProgressDialog does.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val binding: ProgressDialogBinding =
            DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.progress_dialog, null, false)
        dialog.setContentView(binding.root)
        binding.lottieLoader.setAnimation("animations/mira_loader_animation.json")
        binding.lottieLoader.repeatCount = LottieDrawable.INFINITE
        binding.lottieLoader.playAnimation()
        binding.loadingMessage.text = message
        // Set after setContentView, so the dialog spans the screen width and is centred.
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setGravity(Gravity.CENTER)
        progressDialog = dialog
        dialog.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** The "please wait" dialog while loadingState is 0 (closed at 1), and an error dialog for each error message. */
    fun showsProgressOf(loadingState: LiveData<Int>, errorMessage: LiveData<String>) {
        // Tied to this activity's lifecycle; values other than 0 and 1 leave the dialog as it is.
        loadingState.observe(this) { state ->
            when (state) {
                0 -> showProgressDialog(getString(R.string.please_wait))
                1 -> dismissProgressDialog()
            }
        }
        // Each non-empty message closes the progress dialog first and then opens one error dialog;
        // null and empty messages are ignored.
        errorMessage.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                dismissProgressDialog()
                DialogHelper.showError(this, getString(R.string.error_message), message, null)
            }
        }
    }

    /** A non-cancelable dialog with the given layout; the button with buttonId, if any, closes it. */
    private fun showStatusDialog(layout: Int, buttonId: Int?): Dialog {
        val dialog = Dialog(this, R.style.AlertDialogTheme)
        // Back cannot close it, so without a buttonId only the caller's dismiss does.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        // If the layout lacks that id, the lookup gives null and no button closes the dialog.
        buttonId?.let { id -> dialog.findViewById<Button>(id)?.setOnClickListener { dialog.dismiss() } }
        dialog.show()
        return dialog
    }

    fun showInitialisationDialog() {
        // Shows a new dialog only when none is showing, so repeated calls give one dialog.
        if (initialisationDialog?.isShowing != true) {
            initialisationDialog = showStatusDialog(R.layout.initialisation_dialog, null)
        }
    }

    fun dismissInitialisationDialog() {
        // The field keeps the dismissed dialog; the isShowing check above then lets a new one
        // replace it.
        initialisationDialog?.dismiss()
    }

    fun showFirmwareDialog() {
        if (firmwareUpgradeDialog?.isShowing != true) {
            firmwareUpgradeDialog = showStatusDialog(R.layout.firmware_upgrade_dialog, R.id.firmware_upgrade_info_button)
        }
    }

    fun dismissFirmwareUpgradeDialog() {
        firmwareUpgradeDialog?.dismiss()
    }

    fun showHotTooLowDialog() {
        // No isShowing check here: each call shows a new dialog, and the field keeps only the
        // latest, which onDestroy closes.
        hotTooLowDialog = showStatusDialog(R.layout.hot_too_low_warning_dialog, R.id.hot_too_low_warning_ok)
    }

    // Navigation: the Navigator methods go to DefaultNavigator, the others to ScreenNavigator.

    override fun hideKeyboard(v: View?) {
        // navigator is set in onCreate, so these calls throw before it.
        navigator!!.hideKeyboard(v)
    }

    override fun clearActivityStack(current: Activity?, clazz: Class<out Activity?>?, extras: Bundle?) {
        navigator!!.clearActivityStack(current, clazz, extras)
    }

    override fun startActivity2(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) {
        navigator!!.startActivity2(current, clazz, extras)
    }

    override fun startActivityAndFinish(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) {
        navigator!!.startActivityAndFinish(current, clazz, extras)
    }

    fun startScreen(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) {
        // Throws when the static ScreenNavigator.navigator is unset.
        ScreenNavigator.navigator!!.startScreen(current, clazz, extras)
    }

    /**
     * This overload and the other names below all end in startScreen; this one starts from this
     * activity.
     */
    fun startScreen(clazz: Class<out Activity?>?, extras: Bundle?) = startScreen(this, clazz, extras)

    fun openScreen(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) = startScreen(current, clazz, extras)

    fun openActivity(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) = startScreen(current, clazz, extras)

    fun startActivity(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) = startScreen(current, clazz, extras)

    fun startScreenWithBundle(clazz: Class<out Activity?>?, extras: Bundle?) = startScreen(this, clazz, extras)

    fun startScreenAndFinish(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) {
        ScreenNavigator.navigator!!.startScreenAndFinish(current, clazz, extras)
    }

    fun startScreenAndFinish(clazz: Class<out Activity?>?, extras: Bundle?) = startScreenAndFinish(this, clazz, extras)

    /** Opens the screen and finishes every activity below it. */
    fun gotoActivityAndClearStack(current: Activity, clazz: Class<out Activity?>?, extras: Bundle?) {
        // The new screen starts first, but its onCreate runs only after this call returns, so it
        // is not yet on the stack handed to finishAll below.
        startScreen(current, clazz, extras)
        ScreenNavigator.navigator!!.finishAll(ApplicationController.getActivityStack())
    }

    companion object {
        fun clearFragmentStack(fragmentManager: FragmentManager) {
            ScreenNavigator.popAllBackStack(fragmentManager)
        }
    }
}
