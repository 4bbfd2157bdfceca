/*
 * Builds the firmware-update settings screen. It reads navigation arguments, creates a view model
 * backed by two Retrofit services, binds it and a toolbar state to the layout, and then relays the
 * view model's LiveData into this fragment's own LiveData fields, loaders and error alerts.
 * onCreateView has to call loadArguments before setupBinding, because the view model is built from
 * productModel and navigateFromSettings. observeViewModel must come last, since it reads the
 * lateinit view models.
 */
package app.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.base.DialogHelper
import app.databinding.SettingsVariantBinding
import app.firmware.FirmwareAvailability
import app.api.ApiErrorModel
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

class PlatinumFirmwareScheduleFragment : BaseFragment() {

    // Navigation Argument
    private var navigateFromSettings = "FALSE"
    /**
     * Is a fresh ValveDevice when there are no arguments. When arguments exist, it takes whatever
     * the PRODUCT_MODEL entry holds.
     */
    private var productModel: ValveDevice? = null

    private lateinit var toolbarViewModel: ToolbarViewModel
    private lateinit var viewModel: PlatinumFirmwareScheduleOtaViewModel
    private lateinit var binding: SettingsVariantBinding

    /**
     * These six fields are only ever set by the handlers below, and nothing here resets them to
     * false.
     */
    val updateDialogVisible = MutableLiveData(false)
    val firmwareDialogVisible = MutableLiveData(false)
    val saveSuccess = MutableLiveData(false)
    val navigateBack = MutableLiveData(false)
    val errorEvent = MutableLiveData<FirmwareAvailability>()
    val buttonEnabled = MutableLiveData(false)

    private fun loadArguments() {
        val args = arguments
        productModel = ValveDevice()
        if (args != null) {
            // If the key is missing, toString on the null result gives the text "null". That value
            // is not "TRUE", so the plain toolbar is used.
            navigateFromSettings = args.getString("IS_NAVIGATE_FROM_SETTING").toString()
            productModel = args.getParcelable("PRODUCT_MODEL")
        }
    }

    /**
     * A false event is ignored. Only a true event opens one of the two dialogs.
     */
    private fun onUpdateDialogChanged(value: Boolean) {
        if (value) {
            val mode = viewModel.numberVisibleLiveData.get()
            // Only View.VISIBLE opens the firmware dialog; null or any other value opens the update
            // dialog.
            if (mode != null && mode == View.VISIBLE) {
                firmwareDialogVisible.value = true
            } else {
                updateDialogVisible.value = true
            }
        }
    }

    /**
     * Only true shows the toast and sets saveSuccess. False or null does nothing.
     */
    private fun onSaveSuccess(value: Boolean?) {
        if (value == true) {
            showToast(getString(R.string.saved_successfully))
            saveSuccess.value = true
        }
    }

    private fun onNavigateBack(value: Boolean?) {
        if (value == true) {
            navigateBack.value = true
        }
    }

    /**
     * Forwards null as well, so errorEvent can be cleared.
     */
    private fun onErrorEvent(value: FirmwareAvailability?) {
        errorEvent.value = value
    }

    /**
     * The loader is shared with toggleFirmwareCheck. A false from either one dismisses it, even
     * while the other is still true.
     */
    private fun toggleLoading(value: Boolean?) {
        if (value == true) {
            showLoader(getString(R.string.please_wait))
        } else {
            dismissLoader()
        }
    }

    private fun toggleFirmwareCheck(value: Boolean?) {
        if (value == true) {
            showLoader(getString(R.string.checking_for_latest_firmware))
        } else {
            dismissLoader()
        }
    }

    /**
     * The content of the error model is not used. Any non-null error shows the same generic
     * message.
     */
    private fun showErrorAlert(value: ApiErrorModel?) {
        if (value != null) {
            DialogHelper.showGeneralErrorAlert(
                requireActivity(),
                getString(R.string.alert_error),
                getString(R.string.text_something_went_wrong),
                null
            )
        }
    }

    fun setupBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_platinum_firmware_schedule_ota,
            container,
            false
        )

        // Each call to createRetrofit produces its own instance, one for each API interface.
        val firmwareUpdateApiCaller = createRetrofit().create(
            PlatformApiCall::class.java
        )
        val deviceApiCall = createRetrofit().create(
            DeviceProvisioningApiCall::class.java
        )
        viewModel = PlatinumFirmwareScheduleOtaViewModel(
            productModel!!,
            navigateFromSettings,
            firmwareUpdateApiCaller,
            deviceApiCall
        )
        toolbarViewModel = ToolbarViewModel(false, false)
        // The second toolbar flag is true only for the exact string "TRUE". For example, "true" or
        // "null" keeps ToolbarViewModel(false, false).
        if (navigateFromSettings == "TRUE") {
            toolbarViewModel = ToolbarViewModel(false, true)
        }
        toolbarViewModel.setTitle(
            ApplicationController.getAppContext()!!.getString(R.string.firmware_update))

        binding.state = toolbarViewModel
        binding.controller = viewModel
        // Applies the bindings right away, so the root view returned from onCreateView already
        // shows both states.
        binding.executePendingBindings()
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
     * setupBinding must run first, or the lateinit view models are unset.
     */
    fun observeViewModel() {
        toolbarViewModel.doneEvent.observe(viewLifecycleOwner) {
            onUpdateDialogChanged(it)
        }

        viewModel.updateLoadingStatusLiveData.observe(viewLifecycleOwner) {
            onSaveSuccess(it)
        }

        viewModel.firmwareAvailableResponseObserver.observe(viewLifecycleOwner) {
            onNavigateBack(it)
        }

        viewModel.firmwareAvailableLiveData.observe(viewLifecycleOwner) {
            onErrorEvent(it)
        }
        viewModel.isLoadingLiveData.observe(viewLifecycleOwner) {
            toggleLoading(it)
        }
        viewModel.checkScheduleOtaLoading.observe(viewLifecycleOwner) {
            toggleFirmwareCheck(it)
        }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            showErrorAlert(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        loadArguments()
        setupBinding(inflater, container)
        observeViewModel()
        return binding.root
    }

    /**
     * Only delegates to the superclass, so binding is not released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
