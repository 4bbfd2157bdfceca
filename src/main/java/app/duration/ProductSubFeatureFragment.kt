/*
 * Shows a settings screen for one outlet sub-feature and relays that screen's events to outside
 * observers. onCreateView first reads the demonstration mode string, then reads an OutletSummary
 * and its product from the arguments. It then builds a settings view model and a titled toolbar
 * view model and binds both to the layout. Last, it subscribes to their LiveData. Each handler
 * below either republishes a value into one of this fragment's own LiveData fields or drives the
 * loader, adapter refresh and shared loading state.
 */
package app.duration

import android.os.Build
import android.os.Parcelable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.databinding.SeparatorListBinding
import app.model3.OutletSummary
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.OutletSettingsViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

class ProductSubFeatureFragment : BaseFragment() {
    private var binding: SeparatorListBinding? = null
    /**
     * Stays "FALSE" until onCreateView reads OutletCommands.getDemonstrationMode(). Commissioning,
     * outlet setup and factory reset events pass through only while it equals "FALSE".
     */
    private var wifiConnectionStatus: String? = "FALSE"
    private var product: ValveDevice? = null
    private var subFeature: OutletSummary? = null
    private var productViewModel: OutletSettingsViewModel? = null
    private var subFeatureViewModel: ToolbarViewModel? = null
    private val sharedViewModel: ToggleViewModel by activityViewModels()
    private val subFeatureLiveData: MutableLiveData<OutletSummary> = MutableLiveData()
    private val secondarySubFeatureLiveData: MutableLiveData<OutletSummary> = MutableLiveData()
    private val tertiarySubFeatureLiveData: MutableLiveData<OutletSummary> = MutableLiveData()
    private val refreshedProductLiveData: MutableLiveData<ValveDevice> = MutableLiveData()
    private val productSelectedLiveData: MutableLiveData<ValveDevice> = MutableLiveData()

    /**
     * Fields given an initial false deliver false to a new observer at once; the ones with no
     * initial value deliver nothing until a handler first sets them.
     */
    private val technicalInfoFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val connectedPhonesFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val connectedProductFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val factoryResetFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val doneFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    private val loadingFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    private val commissioningFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    private val vibrationFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    private val brightnessFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    private val outletSetupFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    private val remoteButtonFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    private val standbyFlag: MutableLiveData<Boolean> = MutableLiveData(false)
    private val firmwareUpdateFlag: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Each getter hands out the same mutable instance it wraps, so outside code can observe these
     * fields and also write to them.
     */
    val doneLiveData: MutableLiveData<Boolean>
        get() = doneFlag
    val outletSetupLiveData: MutableLiveData<Boolean>
        get() = outletSetupFlag
    val remoteButtonLiveData: MutableLiveData<Boolean>
        get() = remoteButtonFlag
    val standbyLiveData: MutableLiveData<Boolean>
        get() = standbyFlag
    val technicalInfoLiveData: MutableLiveData<Boolean>
        get() = technicalInfoFlag
    val commissioningLiveData: MutableLiveData<Boolean>
        get() = commissioningFlag
    val connectedPhonesLiveData: MutableLiveData<Boolean>
        get() = connectedPhonesFlag
    val connectedProductLiveData: MutableLiveData<Boolean>
        get() = connectedProductFlag
    val factoryResetLiveData: MutableLiveData<Boolean>
        get() = factoryResetFlag
    val vibrationLiveData: MutableLiveData<Boolean>
        get() = vibrationFlag
    val brightnessLiveData: MutableLiveData<Boolean>
        get() = brightnessFlag
    val productLiveData: MutableLiveData<ValveDevice>
        get() = productSelectedLiveData
    val firmwareUpdateLiveData: MutableLiveData<Boolean>
        get() = firmwareUpdateFlag
    val temperatureSubFeature: MutableLiveData<OutletSummary>
        get() = subFeatureLiveData
    val flowSubFeature: MutableLiveData<OutletSummary>
        get() = secondarySubFeatureLiveData
    val durationSubFeature: MutableLiveData<OutletSummary>
        get() = tertiarySubFeatureLiveData
    val refreshedProduct: MutableLiveData<ValveDevice>
        get() = refreshedProductLiveData

    override fun clearViewCache() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This is read before any observer is registered, so the "FALSE" checks in the
        // commissioning, outlet setup and factory reset handlers use this value from the first
        // event on.
        wifiConnectionStatus = OutletCommands.getDemonstrationMode()
        // readArguments must run before inflateBinding, which dereferences subFeature for the
        // toolbar title; inflateBinding in turn must run before bindObservers, which needs the
        // view models it creates.
        readArguments()
        inflateBinding(inflater, container)
        bindObservers()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_product_setting_sub_feature, container, false
        )
        // The settings view model is only built when subFeature exists; if it is null, the !! on
        // the next line throws before anything is bound.
        productViewModel = subFeature?.let { OutletSettingsViewModel(it) }
        subFeatureViewModel = ToolbarViewModel().apply { setTitle(subFeature!!.title) }
        binding!!.viewModel = subFeatureViewModel
        binding!!.presenter = productViewModel
        // Applies the two bound variables to the views now rather than on the next frame, so the
        // layout shows them before the root view is returned.
        binding!!.executePendingBindings()
    }
    private fun bindObservers() {
        // Observers are tied to viewLifecycleOwner, so they are dropped when the view is destroyed
        // and registered again on every onCreateView.
        subFeatureViewModel?.apply {
            doneEvent.observe(viewLifecycleOwner, Observer { handleDone(state = it) })
        }

        productViewModel?.apply {
            connectionFailed.observe(viewLifecycleOwner, Observer { handleSettingsEnabled(state = it) })
            loading.observe(viewLifecycleOwner, Observer { handleLoading(state = it) })
            loadComplete.observe(viewLifecycleOwner, Observer { handleProgressDialog(state = it) })
            loadState.observe(viewLifecycleOwner, Observer { handleLoadingState(state = it) })
            temperatureSelection.observe(viewLifecycleOwner, Observer { handleTemperatureSelection(state = it) })
            durationSelection.observe(viewLifecycleOwner, Observer { handleDurationSelection(state = it) })
            flowSelection.observe(viewLifecycleOwner, Observer { handleFlowSelection(state = it) })
            warmUpEnabled.observe(viewLifecycleOwner, Observer { handleProductRefresh(state = it) })
            commissioningEnabled.observe(viewLifecycleOwner, Observer { handleCommissioning(state = it) })
            outletSetupEnabled.observe(viewLifecycleOwner,Observer { handleOutletSetup(state = it) })
            standbyEnabled.observe(viewLifecycleOwner, Observer { handleStandby(state = it) })
            connectedPhones.observe(viewLifecycleOwner, Observer { handleConnectedPhones(state = it) })
            connectedProduct.observe(viewLifecycleOwner, Observer { handleConnectedProduct(state = it) })
            vibrationEnabled.observe(viewLifecycleOwner, Observer { handleVibration(state = it) })
            remoteButtonEnabled.observe(viewLifecycleOwner, Observer { handleRemoteButton(state = it) })
            brightnessEnabled.observe(viewLifecycleOwner, Observer { handleBrightness(state = it) })
            productSelection.observe(viewLifecycleOwner, Observer { handleProductChanged(state = it) })
            factoryResetEnabled.observe(viewLifecycleOwner, Observer { handleFactoryReset(state = it) })
            technicalInfoEnabled.observe(viewLifecycleOwner, Observer { handleTechnicalInfo(state = it) })
            // Both technicalInfoEnabled observers run in registration order: on true,
            // handleTechnicalInfo sets the flag first, so this second handler finds it already
            // true and writes nothing.
            technicalInfoEnabled.observe(viewLifecycleOwner, Observer { handleTechnicalInfoRepeat(state = it) })
            firmwareUpdateEnabled.observe(viewLifecycleOwner, Observer { handleFirmwareUpdate(state = it) })
        }
    }
    private fun readArguments() {
        arguments?.let { bundle ->
            // The typed getParcelable overload exists only from API 33 on.
            subFeature = if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("SETTING_SUB_FEATURE", OutletSummary::class.java)
            } else {
                // Before API 33 the untyped call returns a Parcelable, and the safe cast yields
                // null when the stored object is not an OutletSummary.
                bundle.getParcelable<Parcelable>("SETTING_SUB_FEATURE") as? OutletSummary
            }
            // Whenever arguments exist, this throws if the "SETTING_SUB_FEATURE" key is missing or
            // held another type; the product always comes from the summary, never from its own
            // key.
            product = subFeature!!.product
        }
    }
    /**
     * Only a true connection failure turns the shared loading state on; false is ignored, so
     * nothing here turns it back off.
     */
    private fun handleSettingsEnabled(state: Boolean) {
        if (state) { sharedViewModel.setLoading(true) }
    }
    private fun handleProgressDialog(state: Boolean) {
        // A true load-complete event makes the settings view model refresh its adapter; false does
        // nothing.
        if (state) { productViewModel!!.refreshAdapter() }
    }
    /**
     * Load state 0 shows the loader with the please-wait text and 1 dismisses it; null or any
     * other value leaves the loader as it is.
     */
    private fun handleLoadingState(state: Int?) { when (state) {
        0 -> {
            showLoader(getString(R.string.please_wait))
        }
        1 -> {
            dismissLoader()
        }
    } }
    /**
     * Analytics is logged before the new product is published. The logging call requires the
     * current product to have a non-null typeValue.uiTypeId.
     */
    private fun handleProductChanged(state: ValveDevice?) {
        // A null selection is ignored.
        state?.let { nameUpdate ->
            AnalyticsLogger.logNameSetting(
                this@ProductSubFeatureFragment.initAnalytics(requireActivity()),
                product?.typeValue?.uiTypeId!!
            )
            productSelectedLiveData.value = nameUpdate
        }

    }
    /**
     * The three selection handlers each route a non-null summary to its own output: temperature to
     * temperatureSubFeature, flow to flowSubFeature, duration to durationSubFeature.
     */
    private fun handleTemperatureSelection(state: OutletSummary?) {
        state?.let { productFeature ->
            subFeatureLiveData.value = productFeature
        }
    }
    private fun handleFlowSelection(state: OutletSummary?) {
        state?.let { productFeature ->
            secondarySubFeatureLiveData.value = productFeature
        }
    }
    private fun handleDurationSelection(state: OutletSummary?) {
        state?.let { productFeature ->
            tertiarySubFeatureLiveData.value = productFeature
        }
    }
    private fun handleProductRefresh(state: Boolean) {
        // This republishes the product read from the arguments, so observers of refreshedProduct
        // get that same object again on every true event.
        if (state) { refreshedProductLiveData.value = product }
    }
    /**
     * Like most handlers below, this forwards only true, so once set the flag stays true for the
     * fragment's life unless outside code writes to it.
     */
    private fun handleDone(state: Boolean) {
        if (state) { doneFlag.value = true }
    }
    private fun handleLoading(state: Boolean) {
        if (state) { loadingFlag.value = true }
    }
    private fun handleCommissioning(state: Boolean) {
        // Unlike the boolean latches, this forwards both true and false, but only while the stored
        // mode is exactly "FALSE"; any other value, including null, blocks every event.
        if (wifiConnectionStatus == "FALSE") { commissioningFlag.value = state }
    }
    private fun handleOutletSetup(state: Boolean) {
        if (wifiConnectionStatus == "FALSE") { outletSetupFlag.value = state }
    }
    private fun handleRemoteButton(state: Boolean) {
        if (state) { remoteButtonFlag.value = true }
    }
    private fun handleStandby(state: Boolean) {
        if (state) { standbyFlag.value = true }
    }
    private fun handleVibration(state: Boolean) {
        if (state) { vibrationFlag.value = true }
    }
    private fun handleBrightness(state: Boolean) {
        if (state) { brightnessFlag.value = true }
    }
    private fun handleConnectedPhones(state: Boolean) {
        if (state) { connectedPhonesFlag.value = true }
    }
    private fun handleConnectedProduct(state: Boolean) {
        if (state) { connectedProductFlag.value = true }
    }
    private fun handleTechnicalInfo(state: Boolean) {
        if (state) { technicalInfoFlag.value = true }
    }
    private fun handleTechnicalInfoRepeat(state: Boolean) {
        // The extra check only matters when the flag is not already true; for example, after
        // outside code resets it to false, a true event sets it again.
        if (state && technicalInfoFlag.value != true) { technicalInfoFlag.value = true }
    }
    private fun handleFirmwareUpdate(state: Boolean) {
        if (state) { firmwareUpdateFlag.value = true }
    }
    private fun handleFactoryReset(state: Boolean) {
        // The factory reset event must pass both gates: the mode string must be exactly "FALSE",
        // and only a true event is forwarded.
        if ((wifiConnectionStatus == "FALSE") && (state)) {
            factoryResetFlag.value = true
        }
    }
}
