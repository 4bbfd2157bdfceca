/*
 * Reads the navigation arguments, builds the data binding, toolbar model and
 * PlatinumFirmwareUpdateViewModel, and then copies the view model's LiveData events into its own
 * public flags. onCreateView runs readArguments, then inflateBinding, then observeState, and that
 * order is needed: inflateBinding dereferences the product and firmware response read from the
 * arguments, and observeState dereferences viewState and updateViewModel, which inflateBinding
 * creates. Each handler only moves a flag from false to true when its event carries true, and
 * nothing here sets a flag back to false. The binding lives from onCreateView to onDestroyView,
 * and onDestroy marks the view model's configRequested as "TRUE".
 */
package app.platinum.firmwareupdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.DialogActionBinding
import app.firmware.FirmwareAvailability
import app.logging.AppLogger
import app.product.ValveDevice
import app.viewmodel2.HomeViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

/**
 * Firmware update fragment.
 * Drives [PlatinumFirmwareUpdateViewModel] via [DialogActionBinding].
 */
class FirmwareUpdateFragment : BaseFragment() {

    // Binding + view models
    private var viewState: ToolbarViewModel? = null
    /**
     * Null until inflateBinding runs; the !! dereferences below depend on onCreateView having set
     * these first.
     */
    private var product: ValveDevice? = null
    private var updateViewModel: PlatinumFirmwareUpdateViewModel? = null
    private var binding: DialogActionBinding? = null

    /**
     * Read-only getters over the private flags below; callers get the same MutableLiveData
     * instance, so they can both observe it and set it.
     */
    val updating: MutableLiveData<Boolean> get() = updatingFlag
    val completed: MutableLiveData<Boolean> get() = completedFlag
    val cancel: MutableLiveData<Boolean> get() = cancelFlag
    val done: MutableLiveData<Boolean> get() = doneFlag
    val retry: MutableLiveData<Boolean> get() = retryFlag
    val reboot: MutableLiveData<Boolean> get() = rebootFlag
    val error: MutableLiveData<Boolean> get() = errorFlag

    // State flags exposed via LiveData for binding.
    private val updatingFlag = MutableLiveData(false)
    /**
     * Each flag starts false and is set to true by one of the on*Changed handlers.
     */
    private val completedFlag = MutableLiveData(false)
    private val rebootFlag = MutableLiveData(false)
    private val retryFlag = MutableLiveData(false)
    private val errorFlag = MutableLiveData(false)
    private val cancelFlag = MutableLiveData(false)
    private val doneFlag = MutableLiveData(false)

    // Navigation flags
    private var fromWifi = "FALSE"
    /**
     * Compared only against "TRUE"; any other value, including "null", counts as not set.
     */
    private var fromSetting = "FALSE"
    private var fromTechnicalInfo = "FALSE"

    // Firmware update response passed in the arguments.
    private var firmwareResponse: FirmwareAvailability? = FirmwareAvailability()

    /** Pulls the product and navigation flags from fragment arguments. */
    private fun readArguments() {
        // product starts as an empty ValveDevice, so it stays non-null when the fragment has no
        // arguments at all.
        val args = arguments
        product = ValveDevice()
        if (args != null) {
            // A missing key gives null, and Kotlin's null.toString() turns that into "null", which
            // does not equal "TRUE".
            fromSetting = args.getString("IS_NAVIGATE_FROM_SETTING").toString()
            fromTechnicalInfo = args.getString("IS_NAVIGATE_FROM_TECHNICAL_INFO").toString()
            // PRODUCT_MODEL must be present because inflateBinding passes product with !!; a
            // missing key replaces the default ValveDevice with null.
            product = args.getParcelable("PRODUCT_MODEL")
            fromWifi = args.getString("IS_NAVIGATE_FROM_WIFI").toString()
            // A missing key leaves firmwareResponse null, and inflateBinding requires it with !!;
            // a Serializable of any other type makes the cast throw.
            firmwareResponse = args.getSerializable("FIRMWARE_UPDATE_RESPONSE")?.let { it as FirmwareAvailability }
        }
    }

    /** Plays the given animation on the binding's animation view. */
    private fun playAnimation(filePath: String, repeatMode: Int) {
        // Valid only while the view exists, between inflateBinding and onDestroyView.
        binding!!.animationView.setAnimation(filePath)
        binding!!.animationView.setRepeatCount(repeatMode)
        binding!!.animationView.playAnimation()
    }

    /** Raises the completed or updating flag depending on the progress step. */
    private fun onUpdatingChanged(fragment: FirmwareUpdateFragment, value: Boolean) {
        // Example: doneEvent carries true while progressStep is 1, so completedFlag is raised; for
        // any other step, such as 0 or 2, updatingFlag is raised instead.
        if (true == value) {
            val step = fragment.updateViewModel!!.progressStep.get()
            if (step == 1) {
                fragment.completedFlag.value = true
            } else {
                fragment.updatingFlag.value = true
            }
        }
    }

    /** Raises the reboot flag. */
    private fun onRebootChanged(fragment: FirmwareUpdateFragment, value: Boolean) {
        if (true == value) {
            fragment.rebootFlag.value = true
        }
    }

    private fun onRetryChanged(fragment: FirmwareUpdateFragment, value: Boolean) {
        if (true == value) {
            fragment.retryFlag.value = true
        }
    }

    private fun onErrorChanged(fragment: FirmwareUpdateFragment, value: Boolean) {
        if (true == value) {
            fragment.errorFlag.value = true
        }
    }

    private fun onCancelChanged(fragment: FirmwareUpdateFragment, value: Boolean) {
        if (true == value) {
            fragment.cancelFlag.value = true
        }
    }

    private fun onDoneChanged(fragment: FirmwareUpdateFragment, value: Boolean) {
        if (true == value) {
            fragment.doneFlag.value = true
        }
    }

    /** Starts the firmware animation once updating begins. */
    private fun onFirmwareUpdating(fragment: FirmwareUpdateFragment, value: Boolean) {
        // The json asset path and a repeat count of -1 go through startAnimation to playAnimation.
        if (true == value) {
            fragment.startAnimation(
                "animations/mira_firmware_updating.json",
                -1
            )
        }
    }

    /** Starts the given animation. */
    private fun startAnimation(filePath: String, repeatMode: Int) {
        playAnimation(filePath, repeatMode)
    }

    /** Creates data binding and wires the view model into the UI. */
    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        // onCreateView always passes a non-null inflater, so the !! only matters for other
        // callers.
        binding = DataBindingUtil.inflate<DialogActionBinding>(inflater!!, R.layout.fragment_platinum_firmware, container, false)
        val apiService = createRetrofit().create(PlatformApiCall::class.java)
        val deviceProvision = createRetrofit().create(DeviceProvisioningApiCall::class.java)
        // If there is no host activity, the view model gets a null HomeViewModel.
        updateViewModel = PlatinumFirmwareUpdateViewModel(
            product!!, fromTechnicalInfo, firmwareResponse!!, apiService, deviceProvision,
            hostActivity?.let { HomeViewModel(it) }
        )
        // Default toolbar; opening from settings swaps in the variant whose second argument is
        // true.
        viewState = ToolbarViewModel(false, false)
        if (fromSetting == "TRUE") {
            viewState = ToolbarViewModel(false, true)
        }
        // The title comes from the application context and throws if that context is null.
        viewState!!.setTitle(ApplicationController.getContext()!!.getString(R.string.firmware_update))
        binding!!.setViewModel(viewState)
        binding!!.setPresenter(updateViewModel)
        if (firmwareResponse != null) {
            updateViewModel!!.setFirmwareUpdateModel(firmwareResponse)
        }
        // Applies the bound view model and presenter right away, before the root view is returned.
        binding!!.executePendingBindings()
    }

    /** Hooks view model events and wires lifecycle-aware observers. */
    fun observeState() {
        // Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed
        // and is added again on the next onCreateView.
        viewState!!.doneEvent.observe(viewLifecycleOwner) { value ->
            onUpdatingChanged(this, value)
        }

        updateViewModel!!.navigateNext.observe(viewLifecycleOwner) { value ->
            onRebootChanged(this, value)
        }

        updateViewModel!!.noConnection.observe(viewLifecycleOwner) { value ->
            onRetryChanged(this, value)
        }

        // gotoSettings drives errorFlag, and showError on the next observer drives cancelFlag.
        updateViewModel!!.gotoSettings.observe(viewLifecycleOwner) { value ->
            onErrorChanged(this, value)
        }

        updateViewModel!!.showError.observe(viewLifecycleOwner) { value ->
            onCancelChanged(this, value)
        }

        updateViewModel!!.requestDone.observe(viewLifecycleOwner) { value ->
            onDoneChanged(this, value)
        }

        // waitingForConnection starts the updating animation instead of setting a flag.
        updateViewModel!!.waitingForConnection.observe(viewLifecycleOwner) { value ->
            onFirmwareUpdating(this, value)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        readArguments()
        inflateBinding(inflater, container)
        observeState()
        // binding is non-null here because inflateBinding has just assigned it.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, playAnimation would throw if an event still reached it, because binding is
        // dereferenced with !!.
        binding = null
    }

    override fun onDestroy() {
        // Runs after onDestroyView, so only the view model is touched here, never the binding.
        AppLogger.instance.warn("Fragment Destroyed")
        // updateViewModel is set only in inflateBinding, so this is skipped when onCreateView
        // never ran.
        updateViewModel?.configRequested?.set("TRUE")
        super.onDestroy()
    }
}
