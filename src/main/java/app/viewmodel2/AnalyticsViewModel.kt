/*
 * Holds the analytics on/off setting for the view, reading the stored "APP_ANALYTICS_ENABLE"
 * string once at construction and writing it back on every toggle. The observable flag drives the
 * switch, and analyticsChanged tells observers that the user changed it.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import com.dordalor.miraapp.utils.ApplicationController

class AnalyticsViewModel : ViewModel() {

    val analyticsEnabled = ObservableBoolean(false)
    val analyticsChanged = MutableLiveData(false)



    /**
     * Checks if Analytics is enabled while instantiating live data object
     */
    init {
        // Any stored value other than exactly "TRUE", including the "FALSE" default, counts as
        // disabled.
        analyticsEnabled.set(
            DbPreferenceStore.getString(
            ApplicationController.getAppContext(),
                "APP_ANALYTICS_ENABLE",
                "FALSE"
            ) == "TRUE"
        )
    }

    /**
     * Toggle switch for switching on / off analytics
     */
    fun toggleAnalytics() {


        if (analyticsEnabled.get()) {
            analyticsEnabled.set(false)
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "APP_ANALYTICS_ENABLE",
                "FALSE"
            )

        } else {
            analyticsEnabled.set(true)
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "APP_ANALYTICS_ENABLE",
                "TRUE"
            )
        }
        // Set true on every toggle and never reset here, so it signals a change but not its
        // direction.
        analyticsChanged.value = true
    }



}
