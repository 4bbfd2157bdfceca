/*
 * Turns demonstration mode on and off, using the "DEMONSTRATION_MODE" preference as the stored
 * state and switchState as its UI mirror. enableDemo writes the preference, wipes and reseeds the
 * paired products and demo settings, resets demoStep, reloads the PlatinumStore data from assets
 * and then raises onReady. toggleDemo reads switchState. When it is true, the method writes
 * "FALSE", refreshes state and raises onReady; when it is false, it only raises offReady and
 * leaves the preference as it was. The init block calls refreshDemoState, which gives switchState
 * the non-null value that toggleDemo needs.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.analytics2.FileStorage
import app.device.PlatinumConfigurationResponse
import app.device2.PlatinumStateResponse
import app.platinum.PlatinumStore
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import demo.DemoSettingDao
import demo.PairedProductCloudSource
import java.io.File

/**
 * Switches the app in and out of demonstration mode.
 */
class DemonstrationViewModel : ViewModel() {
    val switchState = ObservableField<Boolean?>()
    private val enabled = MutableLiveData(false)
    private val loading = MutableLiveData(false)
    val offReady = MutableLiveData(false)
    val onReady = MutableLiveData(false)
    /**
     * Ends every refreshDemoState at 1, after passing through 0 when it was null or already 1.
     */
    val demoStep = MutableLiveData<Int?>()

    /** Resets the stored products and deletes their preset images. */
    private fun resetDevices() {
        // Clears every stored product first, so only the copied defaults are visited by the loop
        // below.
        val pairedProductCloudSource = PairedProductCloudSource(ApplicationController.getContext())
        pairedProductCloudSource.clearAll()
        // The defaults are copied before getVisibleProducts, so the loop reads the products as
        // they are after the copy.
        pairedProductCloudSource.copyDefaultsToDemo()
        val demoSettingDao = DemoSettingDao(ApplicationController.getContext())
        demoSettingDao.deleteAll()
        demoSettingDao.importSettings()
        // Example: a product with hostAddress "h" gets CURRENT_DEVICE_h and OTHER_DEVICE_h set to
        // "FALSE", and preset_h_1.jpg through preset_h_N.jpg deleted, where N is
        // PresetGridViewModel.PRESET_SLOTS.
        for (product in pairedProductCloudSource.getVisibleProducts()) {
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "CURRENT_DEVICE_" + product.hostAddress,
                "FALSE"
            )
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "OTHER_DEVICE_" + product.hostAddress,
                "FALSE"
            )
            for (i in 1..PresetGridViewModel.PRESET_SLOTS) {
                val file = File(FileStorage.getProductImageDir(product), "preset_" + product.hostAddress + "_" + i + ".jpg")
                // File.delete returns false for a missing file, and that result is ignored, so
                // slots without an image are skipped silently.
                file.delete()
            }
        }
    }

    private fun refreshDemoState() {
        // Traces: null becomes 0 and then 1; 1 becomes 0 and then 1; any other value, such as 3,
        // stays until it becomes 1. Observers see the extra 0 only in the first two cases.
        if (demoStep.value != null) {
            if (demoStep.value != null && demoStep.value == 1) {
                demoStep.value = 0
            }
        } else {
            demoStep.value = 0
        }
        // A missing preference counts as "FALSE", so switchState is false until demo mode has been
        // written as "TRUE".
        switchState.set(
            "TRUE" == DbPreferenceStore.getString(
                ApplicationController.getContext(),
                "DEMONSTRATION_MODE",
                "FALSE"
            )
        )
        demoStep.value = 1
    }

    /** Reloads the platinum configuration, state and presets and clears the logical keys. */
    private fun clearSettings() {
        // The configuration preference is read after loading index 1 and before loading index 2,
        // so the live data holds whatever is stored between those two loads.
        PlatinumStore.loadPlatinumConfigurationFromAssets(1)
        // Gson returns null for an empty string, so with no stored configuration the live data
        // receives null.
        val response =
            Gson().fromJson(
                DbPreferenceStore.getString(
                    ApplicationController.getInstance(),
                    "plt_configuration_info",
                    ""
                ),
                PlatinumConfigurationResponse::class.java
            )
        PlatinumStore.platinumLiveData.value = response
        PlatinumStore.loadPlatinumConfigurationFromAssets(2)
        PlatinumStore.loadStateFromAssets(1)
        val stateResponse =
            Gson().fromJson(
                DbPreferenceStore.getString(
                    ApplicationController.getInstance(),
                    "plt_state_info",
                    ""
                ),
                PlatinumStateResponse::class.java
            )
        // The safe call covers a null stateResponse when "plt_state_info" is empty.
        PlatinumStore.valveStateStoreLiveData.value = stateResponse?.state
        PlatinumStore.loadStateFromAssets(2)
        PlatinumStore.loadPresetFromAssets(1)
        PlatinumStore.loadPresetFromAssets(2)
        PlatinumStore.loadUsageGraphFromAssets()
        // Both logical keys are set to an empty string rather than removed.
        DbPreferenceStore.putString(
            ApplicationController.getContext(),
            "KEY_LOGICAL",
            ""
        )
        DbPreferenceStore.putString(
            ApplicationController.getContext(),
            "KEY_LOGICAL_2",
            ""
        )
    }

    /** Switches to demo mode, clearing stored data and seeding defaults. */
    fun enableDemo() {
        // The preference is written before refreshDemoState runs, so switchState reads it back as
        // true.
        DbPreferenceStore.putString(
            ApplicationController.getContext(),
            "DEMONSTRATION_MODE",
            "TRUE"
        )
        resetDevices()
        refreshDemoState()
        clearSettings()
        // Raised last, after all stored data has been reseeded.
        onReady.value = true
    }

    /** Enables or disables demo mode based on the current switch state. */
    fun toggleDemo() {
        // Non-null because init already ran refreshDemoState, which always sets switchState.
        val enabled = switchState.get()!!
        // Example: when the switch is true, the preference becomes "FALSE", refreshDemoState sets
        // switchState to false, and onReady is raised. When the switch is false, only offReady is
        // raised.
        val flag = if (enabled) {
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "DEMONSTRATION_MODE",
                "FALSE"
            )
            refreshDemoState()
            onReady
        } else {
            offReady
        }
        flag.value = true
    }

    init {
        refreshDemoState()
    }
}
