/*
 * Shows the settings list for one product screen and turns list taps and toolbar events into
 * LiveData signals that other code reads through the public getters. onCreateView must run
 * bindLayout before observeViewModels, because the observers dereference both view models and only
 * bindLayout creates them. Each observed stream from SettingsListViewModel or the toolbar goes to
 * one private handler. A handler may log analytics, write the tapped OutletSummary into
 * selectedItem, or raise one of the clicked flags. The selected-id stream shows or hides a loader,
 * and onDestroy dismisses it again.
 */
package app.platinum.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsLogger
import app.base.LoaderFragment
import app.databinding.FragmentPlatinumProductSettingBinding
import app.model3.OutletSummary
import app.product.OutletCommands
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class PlatinumSettingsFragment : LoaderFragment() {

    private var binding: FragmentPlatinumProductSettingBinding? = null
    private var productSettingsViewModel: ToolbarViewModel? = null

    private lateinit var settingsListViewModel: SettingsListViewModel
    /**
     * These are exposed as MutableLiveData, so outside observers can also reset them. The four
     * clicked flags start at false, while dataChanged and selectedItem start with no value.
     */
    private val dataChanged = MutableLiveData<Boolean>()
    private val selectedItem = MutableLiveData<OutletSummary>()
    private val tempSettingsClicked = MutableLiveData<Boolean>(false)
    private val outletSettingsClicked = MutableLiveData<Boolean>(false)
    private val userControlClicked = MutableLiveData<Boolean>(false)
    private val permissionsClicked = MutableLiveData<Boolean>(false)
    private fun readArguments() {
        getArguments()
    }

    /**
     * Receives the toolbar helpEvent. After raising outletSettingsClicked it writes false back to
     * helpEvent, so a redelivered value on re-observe is false and is ignored.
     */
    private fun onGenericEvent(aBoolean: Boolean?) {
        if (aBoolean == true) {
            outletSettingsClicked.setValue(true)
            productSettingsViewModel!!.helpEvent.setValue(false)
        }
    }

    /**
     * Receives doneEvent and raises tempSettingsClicked. It then resets doneEvent to false for the
     * same reason as onGenericEvent.
     */
    private fun onDone(aBoolean: Boolean?) {
        if (aBoolean == true) {
            tempSettingsClicked.setValue(true)
            productSettingsViewModel!!.doneEvent.setValue(false)
        }
    }

    // 0 shows the loader, 1 hides it
    private fun onDiagnosisId(event: Int?) {

        // Any other value, including null, leaves the loader as it is.
        if (event == 0) {
            showLoader(getString(R.string.please_wait))
        } else if (event == 1) {
            dismissLoader()
        }
    }

    /**
     * errorEvent starts at false, so the first delivery is ignored and only a later true raises
     * userControlClicked.
     */
    private fun onError(aBooleanError: Boolean?) {
        if (aBooleanError == true) {
            userControlClicked.setValue(true)
        }
    }

    /**
     * Like onError, this reacts only to true from tdfEvent, which starts at false, and raises
     * permissionsClicked.
     */
    private fun onTdf(aBooleanError: Boolean?) {
        if (aBooleanError == true) {
            permissionsClicked.setValue(true)
        }
    }

    /**
     * Fed by nameChanged, which SettingsListViewModel sets to true for row 1001 instead of passing
     * the row.
     */
    private fun onNameUpdated(aBoolean: Boolean?) {
        if (aBoolean == true) {
            dataChanged.setValue(true)
        }
    }

    /**
     * Fed by row 1002. It logs the TDF setting with product type 81 (event PLT_SETTING_TDF_TAP)
     * and then publishes the row. requireActivity throws if the fragment is not attached.
     */
    private fun onTempSettings(outletSummary: OutletSummary?) {
        if (outletSummary != null) {
            val setting = AnalyticsLogger
            setting.logTdfSetting(initAnalytics(requireActivity()), 81)

            selectedItem.setValue(outletSummary)
        }
    }

    /**
     * Fed by row 1006. The row is published only when getDemonstrationMode returns exactly
     * "FALSE". Since the comparison is case-sensitive, any other string, "false" included, shows
     * the toast instead.
     */
    private fun onUserControlOutletSettings(outletSummary: OutletSummary?) {
        if (outletSummary != null) {
            // Not available while in demo mode
            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                selectedItem.setValue(outletSummary)
            } else {
                // The !! throws if ApplicationController has no context at this point.
                showSuccessToast(
                    ApplicationController.getContext()!!
                        .getString(R.string.feature_not_available_in_demo_mode)
                )
            }
        }
    }

    /**
     * Fed by row 1003 and publishes the row without logging analytics.
     */
    private fun onOutletSettings(outletSummary: OutletSummary?) {
        if (outletSummary != null) {
            selectedItem.setValue(outletSummary)
        }
    }

    /**
     * Fed by row 1007. It logs PLT_SETTING_UI and then publishes the row.
     */
    private fun onProductHealthSettings(outletSummary: OutletSummary?) {
        if (outletSummary != null) {
            val setting = AnalyticsLogger
            setting.logUiSetting(initAnalytics(requireActivity()), 81)
            selectedItem.setValue(outletSummary)
        }
    }

    /**
     * Fed by row 1005 and publishes the row without logging analytics.
     */
    private fun onPermissionSettings(outletSummary: OutletSummary?) {
        if (outletSummary != null) {
            selectedItem.setValue(outletSummary)
        }
    }

    fun getDataChanged(): MutableLiveData<Boolean> {
        return dataChanged
    }

    fun getTempSettingsClicked(): MutableLiveData<Boolean> {
        return tempSettingsClicked
    }

    fun getOutletSettingsClicked(): MutableLiveData<Boolean> {
        return outletSettingsClicked
    }

    fun getSelectedItem(): MutableLiveData<OutletSummary> {
        return selectedItem
    }

    fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        // attachToRoot is false, so the fragment framework attaches the returned root itself. The
        // inflater!! throws on a null inflater.
        binding = DataBindingUtil.inflate<FragmentPlatinumProductSettingBinding>(
            inflater!!, R.layout.fragment_platinum_product_setting,
            container, false
        )
        // Both view models are constructed directly rather than through a ViewModelProvider, so
        // each call to bindLayout replaces them with fresh instances.
        settingsListViewModel = SettingsListViewModel()
        productSettingsViewModel = ToolbarViewModel(true, true)
        productSettingsViewModel!!.setTitle(
            ApplicationController.getContext()!!.getString(R.string.settings)
        )
        binding!!.setHandler(productSettingsViewModel)
        binding!!.setViewModel(settingsListViewModel)
        // Applies the handler and view model to the layout now rather than on the next frame, so
        // the view is filled before it is returned.
        binding!!.executePendingBindings()
    }

    /**
     * Observers are tied to the view lifecycle and are removed when the view is destroyed. Calling
     * this twice for one view would attach every handler twice.
     */
    fun observeViewModels() {
        productSettingsViewModel!!.helpEvent.observe(
            getViewLifecycleOwner()
        ) { aBoolean -> onGenericEvent(aBoolean) }
        productSettingsViewModel!!.doneEvent.observe(
            getViewLifecycleOwner()
        ) { aBoolean -> onDone(aBoolean) }
        settingsListViewModel.getErrorEvent().observe(
            getViewLifecycleOwner()
        ) { aBooleanError -> onError(aBooleanError) }
        settingsListViewModel.getTdfEvent().observe(
            getViewLifecycleOwner()
        ) { aBooleanError -> onTdf(aBooleanError) }
        settingsListViewModel.getNameChanged().observe(
            getViewLifecycleOwner()
        ) { aBoolean -> onNameUpdated(aBoolean) }
        settingsListViewModel.getTempSettings().observe(
            getViewLifecycleOwner()
        ) { outletSummary -> onTempSettings(outletSummary) }
        // Routing by row id: 1006 goes to onUserControlOutletSettings, 1007 to
        // onProductHealthSettings, and 1005 to onPermissionSettings.
        settingsListViewModel.getPermissionSettings().observe(
            getViewLifecycleOwner()
        ) { outletSummary -> onUserControlOutletSettings(outletSummary) }
        settingsListViewModel.getOutletSettings().observe(
            getViewLifecycleOwner()
        ) { outletSummary -> onOutletSettings(outletSummary) }
        settingsListViewModel.getUserControlSettings().observe(
            getViewLifecycleOwner()
        ) { outletSummary -> onProductHealthSettings(outletSummary) }
        settingsListViewModel.getProductHealthSettings().observe(
            getViewLifecycleOwner()
        ) { outletSummary -> onPermissionSettings(outletSummary) }
        settingsListViewModel.getSelectedId().observe(
            getViewLifecycleOwner()
        ) { aInt -> onDiagnosisId(aInt) }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        readArguments()
        bindLayout(inflater, container)
        observeViewModels()
        return binding!!.getRoot()
    }

    override fun onDestroy() {
        // Dismisses the loader before super.onDestroy, so a loader that onDiagnosisId opened is
        // not left showing after the fragment is gone.
        dismissLoader()
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
