/*
 * Shows a paired valve device's outlets as wave views, two seek bars for temperature and flow, and
 * looping Lottie icons for each active outlet. onCreateView reads the demonstration-mode flag and
 * the ValveDevice argument, then bindLayout builds the view models, wires the seek bars and calls
 * observeViewModel, which subscribes to PrimeDataPoller's shared LiveData and to the view model's
 * events. Releasing a seek bar sends either pollFlowStatus or sendPollingCommand, depending on
 * flowMode. Per-device flags for the max-flow and max-temperature dialogs are kept in
 * DbPreferenceStore under the host address. Many steps force-unwrap product, binding and
 * viewModel, so product must be set before bindLayout runs.
 */
package app.duration

import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieAnimationView
import com.dordalor.miraapp.utils.ApplicationController
import app.analytics2.DbPreferenceStore
import app.base.DialogHelper
import app.base.LoaderFragment
import app.ble.record.BleRecord
import app.ble.gcs.PrimeDataPoller
import app.databinding.WaveBinding
import app.db.PairedProductDao
import app.errors.StatusPacket
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.ProductOutletViewModel
import app.viewmodel2.ToolbarViewModel
import demo.PairedProductCloudSource
import uk.co.mirashowers.R

class ProductOutletControlFragment : LoaderFragment() {
    /**
     * Created in bindLayout only when product is non-null; almost every later use force-unwraps
     * it, so a missing PRODUCT_MODEL argument ends in a crash.
     */
    private var viewModel: ProductOutletViewModel? = null
    private var controlViewModel: ToolbarViewModel? = null
    private var binding: WaveBinding? = null
    /**
     * Null until observeViewModel assigns the BleIOManager singleton or updateDeviceSettings sets
     * it. The field outlives onDestroyView, so bindLayout's connectIfNeeded call runs on a later
     * view inflation even if it was skipped the first time.
     */
    private var deviceSettings: BleIOManager? = null
    private var product: ValveDevice? = null
    /**
     * These guards keep repeated true emissions from restarting an animation that is already
     * looping; onDestroyView clears them because the Lottie views are recreated with the next
     * view.
     */
    private var isOutletOneAnimating = false
    private var isOutletTwoAnimating = false
    /**
     * Last progress value applied to a wave view; -1 means none yet, so any first value other than
     * -1 passes the duplicate check in updateWaveProgress.
     */
    private var waveProgress = -1

    /**
     * Set to true by onSessionChanged and onFlowReset, for observers outside this class.
     */
    val tempControlEvent = MutableLiveData<Boolean>()
    val flowControlEvent = MutableLiveData<Boolean>()
    /**
     * Only ever compared with "TRUE" and "FALSE"; the default here is overwritten in onCreateView
     * before any comparison runs.
     */
    private var flowMode = "FALSE"

    /**
     * Scoped to the host activity, so the setLoading calls below reach whatever else in that
     * activity shares this ToggleViewModel.
     */
    private val sharedViewModel: ToggleViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The mode string is force-unwrapped, so a null return aborts view creation. It is read
        // first because the seek-bar listeners and the status handler branch on it.
        flowMode = OutletCommands.getDemonstrationMode()!!
        // Must run before bindLayout, which builds the view model from the product this call fills
        // in.
        readProductArgument()
        bindLayout(inflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        // Closes any loader opened by onPleaseWaitState so it does not outlive the fragment.
        dismissLoader()
        super.onDestroy()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Reset with the view because the Lottie views and wave views belong to the destroyed view
        // hierarchy.
        isOutletOneAnimating = false
        isOutletTwoAnimating = false
        waveProgress = -1
    }

    override fun onResume() {
        super.onResume()
        // The product is reloaded on every resume; the previous one is kept if the lookup fails.
        viewModel!!.selectedProduct = resolveProduct()
    }

    private fun readProductArgument() {
        arguments?.let {
            // From API 33 the typed overload is used; older releases use the untyped call with a
            // safe cast, so a parcelable of the wrong type yields null rather than throwing.
            product = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                it.getParcelable("PRODUCT_MODEL", ValveDevice::class.java)
            else
                it.getParcelable<Parcelable>("PRODUCT_MODEL") as? ValveDevice

            // Runs only when the global IS_OWNER preference is true but the device's own info says
            // it is not owned; sendOwnerDeviceInfo then writes ownership into the local store.
            // product!!.info!! crashes if either value is null.
            if (DbPreferenceStore.getBoolean(ApplicationController.appContext, "IS_OWNER", false)
                && !product!!.info!!.isOwner
            ) {
                sendOwnerDeviceInfo()
            }
        }
    }

    fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        binding =
            DataBindingUtil.inflate(
                inflater!!,
                R.layout.fragment_product_outlet_control,
                container,
                false
            )
        viewModel = product?.let { ProductOutletViewModel(it) }
        controlViewModel = ToolbarViewModel(true)
        // Runs only when deviceSettings was set earlier, for example on a second inflation after
        // observeViewModel assigned it.
        deviceSettings?.let { viewModel!!.connectIfNeeded(it, currentProduct()!!) }
        binding!!.waveModel = viewModel
        binding!!.viewModel = controlViewModel

        // The title is set only when resolveProductTitle returns a non-null value; otherwise the
        // toolbar keeps its default.
        product?.let { resolveProductTitle(it)?.let { title -> controlViewModel!!.setTitle(title) } }

        // Flushes the binding now, so the views reflect both models before the seek bars and wave
        // progress are set below.
        binding!!.executePendingBindings()
        bindTemperatureSeekBar()
        bindFlowSeekBar()
        // For family value 1 the wave starts full (1f). An outletIndex of 2 selects waveViewAlt;
        // any other index uses waveView, and updateWaveProgress uses the same rule.
        if (product!!.familyInfo!!.familyValue == 1) {
            val waveView =
                if (product!!.outletIndex == 2) binding!!.waveViewAlt else binding!!.waveView
            waveView.progress = 1f
        }
        observeViewModel(viewModel!!)
    }

    /**
     * Checks IS_OWNER again, then records this device as owned. Logical name and device id come
     * from preferences, with the device's own values as defaults. The two sharing flags are read
     * from keys suffixed with the host address, defaulting to false, and stored alongside.
     */
    private fun sendOwnerDeviceInfo() {
        val isOwner = DbPreferenceStore.getBoolean(ApplicationController.appContext, "IS_OWNER", false)
        if (isOwner) {
            val pairedProductDAO = PairedProductDao(ApplicationController.context)
            pairedProductDAO.updateDeviceInfo(
                true, true,
                product!!.hostAddress,
                DbPreferenceStore.getString(
                    ApplicationController.appContext,
                    "LOGICAL_NAME",
                    product!!.valveName.toString()
                ),
                DbPreferenceStore.getString(
                    ApplicationController.appContext,
                    "DEVICE_ID",
                    product!!.info!!.deviceId.toString()
                )
            )
            val serviceDataShared = DbPreferenceStore.getBoolean(
                ApplicationController.appContext,
                "LOCATION_AVAILABLE_" + product!!.hostAddress,
                false
            )
            val deviceUsageDataShared = DbPreferenceStore.getBoolean(
                ApplicationController.appContext,
                "USAGE_AVAILABLE_" + product!!.hostAddress,
                false
            )
            pairedProductDAO.updateSharing(
                serviceDataShared,
                deviceUsageDataShared,
                product!!.hostAddress
            )
        }
    }

    private fun bindFlowSeekBar() {
        binding!!.waveSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // While the view model is idle, changes are ignored. fromUser is not checked, so
                // programmatic progress changes also update the flow.
                if (!viewModel!!.isIdle) {
                    val max = viewModel!!.maxFlowRate.get()!!
                    val min = viewModel!!.minFlowRate.get()!!
                    // Caps the value at max+min with no lower bound. With min 2 and max 8, the cap
                    // is 10, so progress 12 stores 10 and progress 7 stores 7.
                    val index = if(progress>max+min)max+min else progress
                    viewModel!!.flowRate.set(index)
                    viewModel!!.flowText.set(
                        "${viewModel!!.getTotalFlow()} ${
                            ApplicationController.appContext!!.getString(
                                R.string.lpm
                            )
                        }"
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // polling is true while a finger is on the bar and is cleared on release.
                viewModel!!.polling.value = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel!!.polling.value = false
                // On release the counter is zeroed, and one command is sent unless idle: a
                // flow-status poll in demonstration mode ("TRUE"), otherwise a polling command.
                viewModel!!.pollingCounter.value = 0
                if (!viewModel!!.isIdle) {
                    if (flowMode == "TRUE")
                        viewModel!!.pollFlowStatus()
                    else
                        viewModel!!.sendPollingCommand()
                }
            }
        })
    }

    private fun bindTemperatureSeekBar() {
        binding!!.waveSideSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Unlike the flow bar, the temperature progress is stored unclamped.
                if (!viewModel!!.isIdle) {
                    viewModel!!.temperature.set(progress)
                    viewModel!!.temperatureText.set(
                        "${viewModel!!.getCurrentTemperature()}${
                            ApplicationController.appContext!!.getString(
                                R.string.unit_celsius
                            )
                        }"
                    )
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                viewModel!!.polling.value = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                viewModel!!.polling.value = false
                viewModel!!.pollingCounter.value = 0
                if (!viewModel!!.isIdle) {
                    if (flowMode == "TRUE")
                        viewModel!!.pollFlowStatus()
                    else
                        viewModel!!.sendPollingCommand()
                }
            }
        })
    }

    fun observeViewModel(viewModel: ProductOutletViewModel) {
        // Assigned before the observers are registered because onDeviceChanged passes this field
        // to the view model.
        deviceSettings = BleIOManager.getInstance(ApplicationController.appContext)

        // All observers are bound to viewLifecycleOwner, so they detach on onDestroyView and are
        // added again when the next view is bound.
        PrimeDataPoller.primeData.observe(viewLifecycleOwner) { this.onDeviceChanged(viewModel, this, it) }
        PrimeDataPoller.statusData.observe(viewLifecycleOwner) { this.onProductStateChanged(viewModel, this, it) }
        observeTemperatureWarning(viewModel)
        observeFlowWarning(viewModel)
        observeTemperatureLevel(viewModel)
        observeFlowRate(viewModel)
        viewModel.initStep.observe(viewLifecycleOwner) { this.onPleaseWaitState(this, it) }
        viewModel.outletOneEnabled.observe(viewLifecycleOwner) { this.onOutletOneStateChanged(this, viewModel, it) }
        viewModel.outletTwoEnabled.observe(viewLifecycleOwner) { this.onOutletTwoStateChanged(this, viewModel, it) }
        viewModel.errorEvent.observe(viewLifecycleOwner) { this.dismissFlowWarning(this, viewModel, it) }
        viewModel.limitReachedEvent.observe(viewLifecycleOwner) { this.resetFlowWarningSwitch(this, viewModel, it) }
        viewModel.progressPercent.observe(viewLifecycleOwner) { this.updateWaveProgress(this, viewModel, it) }
        controlViewModel!!.helpEvent.observe(viewLifecycleOwner) { this.onFlowReset(this, it) }
        controlViewModel!!.doneEvent.observe(viewLifecycleOwner) { this.onSessionChanged(this, it) }
    }

    /**
     * Ignores the emitted record and rereads primeData.value. On the main thread this is the value
     * just delivered.
     */
    private fun onDeviceChanged(viewModel: ProductOutletViewModel, fragment: ProductOutletControlFragment, it: BleRecord?) {
        viewModel.onProductStateChanged(PrimeDataPoller.primeData.value, fragment.deviceSettings)
    }

    private fun resetFlowWarningSwitch(
        fragment: ProductOutletControlFragment,
        viewModel: ProductOutletViewModel,
        b: Boolean?
    ) {
        // Consumes the event by writing false back. That false emission reaches this observer
        // again and does nothing.
        if (b == true) {
            fragment.sharedViewModel.setLoading(true)
            viewModel.limitReachedEvent.value = false
        }
    }

    private fun updateWaveProgress(
        fragment: ProductOutletControlFragment,
        viewModel: ProductOutletViewModel,
        integer: Int?
    ) {
        // A value of 0 fills the selected wave (1f) without touching waveProgress, so a later
        // repeat of the previous non-zero value is still skipped.
        if (integer != null && integer == 0) {
            val waveView =
                if (fragment.product!!.outletIndex == 2) fragment.binding!!.waveViewAlt else fragment.binding!!.waveView
            waveView.progress = 1f
        } else {
            // A repeat of the last applied value is skipped. With waveProgress 40, another 40
            // returns here, while 100 is applied and then marks the outlet inactive.
            if (integer != null && integer == fragment.waveProgress) return

            fragment.waveProgress = integer!!
            val waveView =
                if (fragment.product!!.outletIndex == 2) fragment.binding!!.waveViewAlt else fragment.binding!!.waveView
            waveView.progress = fragment.waveProgress.toFloat()
            if (fragment.waveProgress == 100) {
                viewModel.outletActive.set(false)
            }
        }
    }

    private fun onFlowReset(fragment: ProductOutletControlFragment, it: Boolean) {
        // Turns the toolbar's help event into flowControlEvent and resets the help event, so the
        // false emission that follows is ignored.
        if (it) {
            fragment.flowControlEvent.value = true
            fragment.controlViewModel!!.helpEvent.value = false
        }
    }

    private fun onSessionChanged(
        fragment: ProductOutletControlFragment,
        it: Boolean?
    ) {
        // Fires for every doneEvent emission, including false or null, because the value is not
        // checked.
        fragment.tempControlEvent.value = true
    }

    private fun onProductStateChanged(
        viewModel: ProductOutletViewModel,
        fragment: ProductOutletControlFragment,
        deviceStatus: StatusPacket?
    ) {
        // A null status is ignored. Otherwise the view model gets the packet first, then the Wi-Fi
        // flag for this host is written. Module status 2 writes true, but only when flowMode is
        // "FALSE"; in demonstration mode nothing is written. Any other status writes false.
        deviceStatus?.let {
            viewModel.onDeviceStatusUpdated(it)
            if (deviceStatus.moduleStatus == 2) {
                if (fragment.flowMode != "FALSE") return
                PairedProductDao(ApplicationController.context).updateWifiAvailable(true, fragment.product!!.hostAddress)
            } else {
                PairedProductDao(ApplicationController.context).updateWifiAvailable(
                    false,
                    fragment.product!!.hostAddress
                )
            }
        }
    }

    private fun onPleaseWaitState(fragment: ProductOutletControlFragment, it: Int?) {
        // Step 0 opens the please-wait loader and step 1 closes it; other values and null leave it
        // as it is.
        if (it != null && it == 0) {
            fragment.showLoader(fragment.getString(R.string.please_wait))
        } else if (it == 1) {
            fragment.dismissLoader()
        }
    }
    private fun showOutletOne(viewModel: ProductOutletViewModel) {
        // Skips the call while the guard is set, so repeated enabled events do not reload the
        // animation.
        if (isOutletOneAnimating) return
        isOutletOneAnimating = true
        binding!!.productOutletOneLottieView.visibility = View.VISIBLE
        playAnimationFor(viewModel.outletOneName.get(), binding!!.productOutletOneLottieView)
    }
    private fun showOutletTwo(viewModel: ProductOutletViewModel) {
        // Uses the isOutletOneAnimating guard and outletOneName, so it cannot start while
        // showOutletOne's animation is flagged, and each blocks the other until a hide call clears
        // the flag.
        if (isOutletOneAnimating) return
        isOutletOneAnimating = true
        binding!!.productControlLottieView.visibility = View.VISIBLE
        playAnimationFor(viewModel.outletOneName.get(), binding!!.productControlLottieView)
    }
    private fun hideOutletOne() {
        isOutletOneAnimating = false
        binding!!.productOutletOneLottieView.visibility = View.GONE
    }
    private fun hideOutletTwo() {
        isOutletOneAnimating = false
        binding!!.productControlLottieView.visibility = View.GONE
    }
    private fun onOutletOneStateChanged(
        fragment: ProductOutletControlFragment,
        viewModel: ProductOutletViewModel,
        outletState: Boolean?
    ) {
        if (outletState == true) {
            // For a product with outletIndex 1, outlet one is drawn in productControlLottieView;
            // any other index uses productOutletOneLottieView.
            if (fragment.product!!.outletIndex == 1) {
                fragment.showOutletTwo(viewModel)
            } else {
                fragment.showOutletOne(viewModel)
            }
        } else {
            if (fragment.product!!.outletIndex == 1) {
                fragment.hideOutletTwo()
            } else {
                fragment.hideOutletOne()
            }
        }
    }

    private fun onOutletTwoStateChanged(
        fragment: ProductOutletControlFragment,
        viewModel: ProductOutletViewModel,
        outletState: Boolean?
    ) {
        // Same guard pattern as outlet one, using its own flag and productOutletTwoLottieView.
        if (outletState == true) {
            if (isOutletTwoAnimating) return
            isOutletTwoAnimating = true
            fragment.binding!!.productOutletTwoLottieView.visibility = View.VISIBLE
            playAnimationFor(viewModel.outletTwoName.get(), fragment.binding!!.productOutletTwoLottieView)
        } else {
            isOutletTwoAnimating = false
            fragment.binding!!.productOutletTwoLottieView.visibility = View.GONE
        }
    }

    private fun playAnimationFor(productName: String?, animationView: LottieAnimationView) {
        productName?.let {
            // Names are matched exactly and are case-sensitive. A null or unlisted name leaves the
            // view visible but loads no animation.
            when (productName) {
                "Hand Shower", "Hand shower" -> {
                    loadHandShowerAnimation(animationView)
                }

                "Bath Filler" -> {
                    loadBathFillerAnimation(animationView)
                }

                "Overhead", "Shower" -> {
                    loadOverheadAnimation(animationView)
                }
            }
        }
    }

    private fun loadOverheadAnimation(animationView: LottieAnimationView) {
        loadAnimation("animations/overhead_icon_animation.json", animationView)
    }

    private fun loadHandShowerAnimation(animationView: LottieAnimationView) {
        loadAnimation("animations/handShower_icon_animation.json", animationView)
    }

    private fun loadBathFillerAnimation(animationView: LottieAnimationView) {
        loadAnimation("animations/bath_filler_icon_animation.json", animationView)
    }

    private fun loadAnimation(animation: String, animationView: LottieAnimationView) {
            playAnimation(animation, animationView)
    }

    private fun playAnimation(animation: String, animationView: LottieAnimationView) {
        animationView.setAnimation(animation)
        // The animation repeats indefinitely; hiding the view only changes its visibility.
        animationView.setRepeatCount(ValueAnimator.INFINITE)
        animationView.playAnimation()
    }

    // Reloads the current product from the cloud source or the local store, depending on the flow mode
    private fun resolveProduct(): ValveDevice? {
        product?.let {
            // Demonstration mode looks the device up in the cloud source, and a null host address
            // gives no result. Otherwise the local store is queried by host address.
            val found = if (flowMode == "TRUE") {
                val cloudSource = PairedProductCloudSource(requireContext())
                product!!.hostAddress?.let { it1 ->
                    cloudSource.findByAddress(
                        it1
                    )
                }
            } else
                PairedProductDao(requireContext()).getProductByAddress(product!!.hostAddress)
            // A failed lookup keeps the current product, so the return value is null only if
            // product was already null.
            if (found != null) product = found

        }
        return product
    }

    private fun observeFlowWarning(viewModel: ProductOutletViewModel) {
        viewModel.flowCompleteEvent.observe(viewLifecycleOwner) { it ->
            showFlowWarning(this, it)
        }
    }

    private fun dismissFlowWarning(
        fragment: ProductOutletControlFragment,
        viewModel: ProductOutletViewModel,
        b: Boolean?
    ) {
        if (b == true) {
            fragment.sharedViewModel.setLoading(true)
            viewModel.errorEvent.value = false
        }
    }

    private fun showFlowWarning(fragment: ProductOutletControlFragment, it: Boolean) {
        // Once the per-device flag is set, no dialog appears again for that host. Otherwise it
        // shows only for a true event while an activity is attached.
        if (DbPreferenceStore.getBoolean(
                ApplicationController.appContext,
                "MAX_FLOW_WARNING_" + fragment.product!!.hostAddress,
                false
            )
        ) return
        if (it) {
            // Captured by the listener and updated by each checkbox change. Both buttons persist
            // it, so leaving the box unchecked stores false and the dialog returns on the next
            // event.
            var check = false
            fragment.activity?.let {
                DialogHelper.showCheckboxAlert(
                    it,
                    ApplicationController.appContext!!.getString(R.string.max_flow_title),
                    ApplicationController.appContext!!.getString(R.string.max_flow_infos),
                    ApplicationController.appContext!!.getString(R.string.flow_settings),
                    ApplicationController.appContext!!.getString(R.string.okay),
                    object : DialogHelper.CheckListener {
                        override fun onCheckChanged(isChecked: Boolean?) {
                            // A null checked value throws here.
                            check = isChecked!!
                        }

                        override fun onYes(message: String?) {
                            fragment.setFlowWarningShown(check)
                            // Only the positive button raises the shared flowWarningEvent.
                            flowWarningEvent.value = true
                        }

                        override fun onNo(message: String?) {
                            fragment.setFlowWarningShown(check)
                        }
                    })
            }
        }
    }
    private fun observeTemperatureWarning(viewModel: ProductOutletViewModel) {
        viewModel.fillCompleteEvent.observe(viewLifecycleOwner) { it ->
            showTemperatureWarning(this, it)
        }
    }

    private fun showTemperatureWarning(fragment: ProductOutletControlFragment, it: Boolean) {
        // Mirrors showFlowWarning with the temperature key, strings and temperatureWarningEvent.
        if (DbPreferenceStore.getBoolean(
                ApplicationController.appContext,
                "MAX_TEMPERATURE_WARNING_" + fragment.product!!.hostAddress,
                false
            )
        ) return
        if (it) {
            var check = false
            fragment.activity?.let {
                DialogHelper.showCheckboxAlert(
                    it,
                    ApplicationController.appContext!!.getString(R.string.max_temp_title),
                    ApplicationController.appContext!!.getString(R.string.max_temp_info),
                    ApplicationController.appContext!!.getString(R.string.temp_settings),
                    ApplicationController.appContext!!.getString(R.string.okay),
                    object : DialogHelper.CheckListener {
                        override fun onCheckChanged(isChecked: Boolean?) {
                            check = isChecked!!
                        }

                        override fun onYes(message: String?) {
                            fragment.setTemperatureWarningShown(check)
                            // Only the positive button raises the shared temperatureWarningEvent.
                            temperatureWarningEvent.value = true
                        }

                        override fun onNo(message: String?) {
                            fragment.setTemperatureWarningShown(check)
                        }
                    })
            }
        }
    }

    private fun observeTemperatureLevel(viewModel: ProductOutletViewModel) {
        viewModel.lastTemperature.observe(viewLifecycleOwner) { applyTemperatureLevel(viewModel, it) }
    }

    private fun applyTemperatureLevel(viewModel: ProductOutletViewModel, it: Int?) {
        // The reported temperature is applied unclamped, matching the temperature seek bar.
        viewModel.temperature.set(it)
        viewModel.temperatureText.set(
            "${viewModel.getCurrentTemperature()}${
                ApplicationController.appContext!!.getString(
                    R.string.unit_celsius
                )
            }"
        )
    }

    private fun observeFlowRate(viewModel: ProductOutletViewModel) {
        viewModel.lastFlowRate.observe(viewLifecycleOwner) { it -> applyFlowRate(viewModel, it) }
    }

    private fun applyFlowRate(viewModel: ProductOutletViewModel, level: Int) {
        val max = viewModel.maxFlowRate.get()!!
        val min = viewModel.minFlowRate.get()!!
        // Same cap as the flow seek bar: with min 2 and max 8, a reported level of 15 is stored as
        // 10.
        val index = if(level>max+min) max+min else level
        viewModel.flowRate.set(index)
        viewModel.flowText.set(
            "${viewModel.getTotalFlow()} ${
                ApplicationController.appContext!!.getString(
                    R.string.lpm
                )
            }"
        )
    }

    /**
     * Writes the key that showFlowWarning reads, so true suppresses future max-flow dialogs for
     * this host address.
     */
    fun setFlowWarningShown(shown: Boolean) {
        DbPreferenceStore.putBoolean(
            ApplicationController.appContext,
            "MAX_FLOW_WARNING_" + product!!.hostAddress,
            shown
        )
    }

    /**
     * Writes the key that showTemperatureWarning reads for this host address.
     */
    fun setTemperatureWarningShown(shown: Boolean) {
        DbPreferenceStore.putBoolean(
            ApplicationController.appContext,
            "MAX_TEMPERATURE_WARNING_" + product!!.hostAddress,
            shown
        )
    }

    fun currentProduct(): ValveDevice? {
        return product
    }

    fun updateDeviceSettings(settings: BleIOManager?) {
        // A later observeViewModel call replaces this with the BleIOManager singleton.
        deviceSettings = settings
    }

    companion object {
        /**
         * Held in the companion, so they are shared by every instance and keep their last value
         * after the fragment is gone; a new observer receives that value at once.
         */
        val temperatureWarningEvent = MutableLiveData<Boolean>()
        val flowWarningEvent = MutableLiveData<Boolean>()
    }
}
