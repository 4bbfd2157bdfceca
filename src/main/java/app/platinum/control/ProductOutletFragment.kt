/*
 * Shows and drives the outlet control screen for one paired valve product. onCreateView copies the
 * constructor product into place, builds the binding and view model in initBinding, then registers
 * observers in observeViewModel; that order matters because every handler dereferences binding and
 * viewModel with !!. The two seek bars push levels into the view model, and observers on the view
 * model, PlatinumStore and OutletLevelStore route changes to dialogs, the loader and looping
 * Lottie animations. Per-device preference keys built from the current deviceId remember whether a
 * warning dialog should be suppressed. onResume reloads the product from local storage and hands
 * it to the view model.
 */
package app.platinum.control

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.base.DialogHelper
import app.databinding.PlayerBinding
import app.device.PrimaryValve
import app.platinum.PlatinumStore
import app.product.ValveDevice
import app.device2.DeviceState
import app.db.PairedProductDao
import app.viewmodel2.ToolbarViewModel
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R
import app.analytics2.DbPreferenceStore

/**
 * The product arrives through the constructor and is only copied into product in onCreateView, so
 * the view model always sees the value held when the view is created.
 */
class ProductOutletFragment(private var initialProduct: ValveDevice?) : BaseFragment() {

    /**
     * Null until initBinding runs; every handler below uses !! on it, so none may fire before
     * onCreateView.
     */
    private var viewModel: PlatinumProductOutletControlViewModel? = null
    private var quickModel: ToolbarViewModel? = null
    private var product: ValveDevice? = null
    private var binding: PlayerBinding? = null

    /**
     * Guards outlet one against restarting its animation when outletOneOn emits true again. The
     * same flag is shared by the single-outlet control view and the outlet one view, so only one
     * of them can be started until a hide method clears it.
     */
    private var outletOneAnimating: Boolean = false
    private var outletTwoAnimating: Boolean = false


    /**
     * Written only by onControlVisibilityChanged and onControlChecked in this class, and always
     * with true.
     */
    val controlVisible = MutableLiveData<Boolean>()
    val flowVisible = MutableLiveData<Boolean>()

    private fun hideControlAnimation() {
        // Hide the product control animation.
        outletOneAnimating = false
        binding!!.productControlLottieView.visibility = View.GONE
    }


    private fun playBathFillerAnimation(lottieAnimationView: LottieAnimationView) {
        startAnimation("animations/bath_filler_icon_animation.json", lottieAnimationView)
    }

    private fun playHandShowerAnimation(lottieAnimationView: LottieAnimationView) {
        startAnimation("animations/handShower_icon_animation.json", lottieAnimationView)
    }

    private fun playOverheadAnimation(lottieAnimationView: LottieAnimationView) {
        startAnimation("animations/overhead_icon_animation.json", lottieAnimationView)
    }

    /**
     * Any other name, including null, starts no animation, although the callers have already made
     * the view visible.
     */
    private fun playProductAnimation(name: String?, lottieAnimationView: LottieAnimationView) {
        when (name) {
            "Bath Filler" -> playBathFillerAnimation(lottieAnimationView)
            "Hand Shower" -> playHandShowerAnimation(lottieAnimationView)
            "Overhead" -> playOverheadAnimation(lottieAnimationView)
        }
    }

    /**
     * The animation loops with no end; the hide methods only change visibility and do not stop it.
     */
    private fun loadAnimation(animationName: String, lottieAnimationView: LottieAnimationView) {
        lottieAnimationView.setAnimation(animationName)
        lottieAnimationView.repeatCount = LottieDrawable.INFINITE
        lottieAnimationView.playAnimation()
    }

    private fun startAnimation(animationName: String, lottieAnimationView: LottieAnimationView) {
        loadAnimation(animationName, lottieAnimationView)
    }

    private fun updateProductName(primaryValve: PrimaryValve) {
        // This throws if product or its logicalName is null. An empty name falls back to the
        // serial number. If both are missing, the title keeps its earlier value.
        if (product!!.info?.logicalName!!.isNotEmpty()) {
            quickModel!!.setTitle(product?.info?.logicalName!!)
        } else if (primaryValve.serialNo != null) {
            quickModel!!.setTitle(primaryValve.serialNo!!)

        }
    }

    /**
     * Both callbacks are empty, so dismissing the alert has no further effect.
     */
    private fun showFlowInfoDialog(message: String) {
        DialogHelper.showOkAlert(requireActivity(), message, object :
            DialogHelper.AlertListener {
            override fun onPositive(positiveButton: String?) {
            }

            override fun onNegative(negativeButton: String?) {
            }
        })
    }

    /**
     * checked is a local captured by the listener: onCheckChanged updates it and onNo reads it.
     * The preference key joins REMOTE_WARNING_ with the current deviceId, and the !! throws if
     * PlatinumStore has no value yet.
     */
    private fun showRemoteDialog() {
        var checked: Boolean = false
        DialogHelper.showCyriTix(requireActivity(), object : DialogHelper.CheckListener {
            override fun onYes(positiveButton: String?) {
                // The yes path always stores false, whatever the checkbox state.
                DbPreferenceStore.putBoolean(
                    ApplicationController.context,
                    "REMOTE_WARNING_" + PlatinumStore.platinumLiveData.value!!.deviceId,
                    false
                )
            }

            override fun onNo(negativeButton: String?) {
                // For device 7 with the box ticked, REMOTE_WARNING_7 is stored as true; unticked
                // stores false.
                if (checked) {
                    DbPreferenceStore.putBoolean(
                        ApplicationController.context,
                        "REMOTE_WARNING_" + PlatinumStore.platinumLiveData.value!!.deviceId,
                        true
                    )
                } else {
                    DbPreferenceStore.putBoolean(
                        ApplicationController.context,
                        "REMOTE_WARNING_" + PlatinumStore.platinumLiveData.value!!.deviceId,
                        false
                    )
                }
                // Only the no path re-applies the outlet state, using the view model's current
                // outletIndex.
                viewModel!!.applyOutletState(viewModel!!.outletIndex)
            }

            override fun onCheckChanged(isChecked: Boolean?) {
                checked = isChecked!!
            }

        })
    }

    /**
     * Companion LiveData is shared by every instance of this fragment and outlives any one of
     * them, so values left by an earlier screen are still held when a new one observes.
     */
    companion object {
        val tempWarningLiveData = MutableLiveData<Boolean>()
        val flowWarningLiveData = MutableLiveData<Boolean>()
        private val messageLiveData = MutableLiveData<String>()
        /**
         * The acknowledgement flags start as false and are only ever set to true in this class.
         */
        val flowAcknowledgedLiveData = MutableLiveData(false)
        private val tempAcknowledgedLiveData = MutableLiveData(false)

    }

    /**
     * Both branches write the same key, so the stored value always equals checked. showFlowWarning
     * reads this key and skips the dialog while it is true.
     */
    fun setFlowWarningShown(checked: Boolean) {
        if (checked) {
            DbPreferenceStore.putBoolean(
                ApplicationController.context,
                "MAX_FLOW_WARNING_" + PlatinumStore.platinumLiveData.value!!.deviceId,
                true
            )
        } else {
            DbPreferenceStore.putBoolean(
                ApplicationController.context,
                "MAX_FLOW_WARNING_" + PlatinumStore.platinumLiveData.value!!.deviceId,
                false
            )
        }
    }

    /**
     * Same rule as setFlowWarningShown, for the temperature key that showTempWarning reads.
     */
    fun setTempWarningShown(checked: Boolean) {
        if (checked) {
            DbPreferenceStore.putBoolean(
                ApplicationController.context,
                "MAX_TEMPERATURE_WARNING_" + PlatinumStore.platinumLiveData.value!!.deviceId,
                true
            )
        } else {
            DbPreferenceStore.putBoolean(
                ApplicationController.context,
                "MAX_TEMPERATURE_WARNING_" + PlatinumStore.platinumLiveData.value!!.deviceId,
                false
            )
        }
    }


    /**
     * Looks the product up again by address so edits saved elsewhere are picked up. Whatever the
     * DAO returns replaces product; if product was already null, nothing is loaded and null is
     * returned.
     */
    private fun convertedProduct(): ValveDevice? {
        // Reload the current product from local storage.
        if (product != null) {
            product = PairedProductDao(requireContext()).getProductByAddress(product!!.address)
        }
        return product
    }

    /**
     * The layout is inflated without attaching to container, so onCreateView returns its root to
     * the framework.
     */
    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_platinum_product_outlet_control,
            container,
            false
        )

        // The API proxy is built here and handed to the view model, which makes the calls.
        val apiCall = createRetrofit().create(PlatformApiCall::class.java)


        // Depends on product already holding the constructor value, which onCreateView sets first.
        viewModel =
            PlatinumProductOutletControlViewModel(apiCall, product)
        quickModel = ToolbarViewModel(true)

        binding!!.setManager(viewModel)
        binding!!.setModel(quickModel)
        // Forces the bindings to apply now so the views reflect both models before listeners are
        // attached.
        binding!!.executePendingBindings()
        // The title is updated only when the stored config has a primary valve.
        PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve?.let {
            updateProductName(
                PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve!!,
            )
        }
        binding!!.volumeBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Progress is copied only while isInitialized is false; otherwise moving the bar
            // leaves temperatureLevel alone. The text is built from viewModel.temperature rather
            // than from progressValue, with the Celsius unit appended.
            override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {
                if (!viewModel!!.isInitialized) {
                    viewModel!!.temperatureLevel.set(progressValue)
                    viewModel!!.temperatureText.set(
                        "${viewModel!!.temperature}${
                            ApplicationController.context!!
                                .getString(R.string.unit_celsius)}")

                }
            }

            // outletFlowWarning stays true for the whole drag and returns to false on release.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Called when the user starts interacting with the SeekBar
                viewModel!!.outletFlowWarning.value = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Called when the user stops interacting with the SeekBar
                viewModel!!.outletFlowWarning.value = false
                // Releasing the volume bar reports the change (warning at the temperature limit).
                viewModel!!.onFlowChanged()
            }
        })
        binding!!.seekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progressValue: Int, fromUser: Boolean) {

                if (!viewModel!!.isInitialized) {
                    // Update the flow level, capped at the maximum, and the flow text
                    if (progressValue > viewModel!!.flowMax.get()!! + viewModel!!.flowMin.get()!!) {
                        viewModel!!.flowLevel.set(viewModel!!.flowMax.get()!! + viewModel!!.flowMin.get()!!)
                    } else {
                        viewModel!!.flowLevel.set(progressValue)
                    }
                    viewModel!!.flowText.set(
                        "${viewModel!!.totalFlow} ${
                            ApplicationController.context!!
                                .getString(R.string.lpm)}")

                    // The low-level flag is recomputed after every accepted change, before the
                    // drag ends.
                    viewModel!!.updateLowLevelFlag()

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Called when the user starts interacting with the SeekBar
                viewModel!!.outletFlowWarning.value = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Called when the user stops interacting with the SeekBar
                viewModel!!.outletFlowWarning.value = false
                // On release the mode is reset to 0 and the display values refreshed before the
                // change is reported, so the report sees the updated state.
                viewModel!!.outletMode.value = 0
                viewModel!!.updateDisplayValues()
                // Reports the change (warning at the flow limit).
                viewModel!!.onTemperatureChanged()
            }
        })


    }

    /**
     * Must run after initBinding. Every observer is tied to viewLifecycleOwner and is removed when
     * the view is destroyed; LiveData delivers its current value to each new active observer, so
     * shared stores can trigger handlers right away.
     */
    fun observeViewModel() {
        PlatinumStore.valveStateStoreLiveData.observe(viewLifecycleOwner) {
            onStateModeChanged(it)
        }
        quickModel!!.helpEvent.observe(viewLifecycleOwner, Observer {
            onControlChecked(it)
        })
        quickModel!!.doneEvent.observe(viewLifecycleOwner, Observer {
            onControlVisibilityChanged(it)
        })
        viewModel!!.outletOneOn.observe(viewLifecycleOwner, Observer {
            onOutletStateChanged(it)
        })
        viewModel!!.outletTwoOn.observe(viewLifecycleOwner, Observer {
            onOutletTwoStateChanged(it)
        })
        messageLiveData.observe(viewLifecycleOwner, Observer {
            onInfoMessageChanged(it)
        })
        viewModel!!.temperatureLimitHit.observe(viewLifecycleOwner, Observer {
            showTempWarning(it)
        })
        viewModel!!.flowLimitHit.observe(viewLifecycleOwner, Observer {
            showFlowWarning(it)
        })
        // External temperature levels go through onTemperatureChanged, which updates the model and
        // text the same way as a drag.
        OutletLevelStore.temperatureLevelLiveData.observe(viewLifecycleOwner, Observer {
            onTemperatureChanged(it)
        })
        viewModel!!.outletActive.observe(viewLifecycleOwner, Observer {
            onLoadingChanged(it)
        })
        OutletLevelStore.flowLevelLiveData.observe(viewLifecycleOwner, Observer {
            onFlowChanged(it)
        })
        viewModel!!.errorMessage.observe(viewLifecycleOwner, Observer {
            onMessageChanged(it)
        })
        viewModel!!.saveSuccess.observe(viewLifecycleOwner, Observer {
            onFlowAcknowledged(it)
        })
        viewModel!!.flowWarning.observe(viewLifecycleOwner, Observer {
            onTempAcknowledged(it)
        })
        viewModel!!.cyriTix.observe(viewLifecycleOwner, Observer {
            onWarningDismissed(it)
        })
        // An outlet tapped with no connection sends nothing: the user is told.
        viewModel!!.notifyFailure.observe(viewLifecycleOwner, Observer {
            // Resetting to false means the observer's next delivery does not show the alert again.
            if (it) {
                viewModel!!.notifyFailure.value = false
                DialogHelper.showSingleButtonAlert(requireActivity(), getString(R.string.please_check_your_internet), null)
            }
        })
    }

    private fun onStateModeChanged(stateMode: DeviceState) {
        viewModel!!.setStateModel(stateMode)
    }

    /**
     * Shows the dialog only when it is true and the MAX_FLOW_WARNING_ key for the current device
     * is not set; with no platinum value nothing happens. The checkbox state is saved on either
     * button.
     */
    private fun showFlowWarning(it: Boolean) {
        val platinum = PlatinumStore.platinumLiveData.value
        if (platinum != null) {

            val flowWarningChecked = DbPreferenceStore.getBoolean(
                ApplicationController.context,
                "MAX_FLOW_WARNING_"
                        + platinum.deviceId, false
            )
            if (true == it && !flowWarningChecked) {
                var checked: Boolean = false
                // A fragment no longer attached has no activity, and then no dialog is shown.
                val activity = activity
                if (activity != null) {
                    DialogHelper.showCheckboxAlert(activity,
                        ApplicationController.context!!.getString(R.string.max_flow_title),
                        ApplicationController.context!!.getString(R.string.max_flow_infos),
                        ApplicationController.context!!.getString(R.string.flow_settings),
                        ApplicationController.context!!.getString(R.string.ok),
                        object :
                            DialogHelper.CheckListener {
                            override fun onYes(positiveButton: String?) {
                                setFlowWarningShown(checked)
                                // The yes path also raises the shared companion flag.
                                flowWarningLiveData.value = true
                            }

                            override fun onNo(negativeButton: String?) {
                                setFlowWarningShown(checked)
                            }

                            override fun onCheckChanged(isChecked: Boolean?) {
                                checked = isChecked!!
                            }
                        })
                }
            }
        }
    }

    /**
     * The value is passed on as it is, null included.
     */
    private fun onTemperatureChanged(it: Int?) {
        viewModel!!.temperatureLevel.set(
            it
        )
        viewModel!!.temperatureText.set(
            "${viewModel!!.temperature}${
                ApplicationController.context!!
                    .getString(R.string.unit_celsius)}")
    }


    private fun onLoadingChanged(it: Boolean) {
        if (it) showLoader(getString(R.string.please_wait)) else dismissLoader()
    }

    /**
     * A null level throws at it!!; otherwise the same cap applies as in the flow seek bar.
     */
    private fun onFlowChanged(it: Int?) {
        if (it!! > viewModel!!.flowMax.get()!! + viewModel!!.flowMin.get()!!) {
            viewModel!!.flowLevel.set(viewModel!!.flowMax.get()!! + viewModel!!.flowMin.get()!!)
        } else {
            viewModel!!.flowLevel.set(it)
        }
        viewModel!!.flowText.set(
            "${viewModel!!.totalFlow} ${
                ApplicationController.context!!
                    .getString(R.string.lpm)}")
    }

    /**
     * Forwards only non-empty errors into messageLiveData, where onInfoMessageChanged shows them.
     */
    private fun onMessageChanged(it: String) {
        if (it.isNotEmpty()) {
            messageLiveData.value = it
        }
    }

    /**
     * saveSuccess is reset to false, so each true shows up once in the shared flag.
     */
    private fun onFlowAcknowledged(it: Boolean) {
        if (it) {
            flowAcknowledgedLiveData.value = it
            viewModel!!.saveSuccess.value = false
        }
    }

    /**
     * Only true is copied into the shared flag; false and null are ignored.
     */
    private fun onTempAcknowledged(it: Boolean?) {
        if (true == it)
            tempAcknowledgedLiveData.value = it
    }

    /**
     * cyriTix is reset to false after the dialog is opened, so it is opened once per true.
     */
    private fun onWarningDismissed(it: Boolean) {
        if (it) {
            showRemoteDialog()
            viewModel!!.cyriTix.value = false
        }
    }

    /**
     * helpEvent is reset to false so the same event is not handled twice.
     */
    private fun onControlChecked(it: Boolean) {
        if (true == it) {
            flowVisible.value = it
            quickModel!!.helpEvent.value = false
        }
    }

    /**
     * Sets controlVisible to true whatever value arrives, null included.
     */
    private fun onControlVisibilityChanged(it: Boolean?) {
        controlVisible.value = true
    }

    /**
     * true shows an animation; false and null hide one. configLoaded picks which of the two views
     * is used.
     */
    private fun onOutletStateChanged(it: Boolean?) {
        if (true == it) {
            // Only an explicit false counts as single outlet. A null configLoaded takes the dual
            // path.
            if (viewModel!!.configLoaded.get() == false) {
                showOutletControl(viewModel)
            } else {
                showOutletOne(viewModel!!)
            }
        } else {
            if (viewModel!!.configLoaded.get() == false) {
                hideControlAnimation()
            } else {
                hideOutletOne()
            }
        }
    }

    /**
     * outletTwoAnimating keeps repeated true values from restarting the animation; any non-true
     * value clears it and hides the view.
     */
    private fun onOutletTwoStateChanged(it: Boolean?) {
        if (true == it) {
            if (!outletTwoAnimating) {
                outletTwoAnimating = true

                binding!!.productOutletTwoLottieView.visibility = View.VISIBLE
                playProductAnimation(viewModel!!.outletTwoName.get(), binding!!.productOutletTwoLottieView)

            }
        } else {
            outletTwoAnimating = false

            binding!!.productOutletTwoLottieView.visibility = View.GONE
        }
    }

    /**
     * Clearing to the empty string reaches this observer again, but the isNotEmpty check stops it
     * from looping or showing an empty dialog.
     */
    private fun onInfoMessageChanged(it: String) {
        if (it.isNotEmpty()) {
            showFlowInfoDialog(it)
            messageLiveData.value = ""
        }
    }

    /**
     * Same flow as showFlowWarning, using the MAX_TEMPERATURE_WARNING_ key and raising
     * tempWarningLiveData on yes.
     */
    private fun showTempWarning(it: Boolean) {

        val platinum = PlatinumStore.platinumLiveData.value
        if (platinum != null) {

            val flowWarningChecked = DbPreferenceStore.getBoolean(
                ApplicationController.context,
                "MAX_TEMPERATURE_WARNING_"
                        + platinum.deviceId, false
            )
            if (true == it && !flowWarningChecked) {
                var checked: Boolean = false
                if (activity != null) {
                    // The !! follows the null check just above.
                    DialogHelper.showCheckboxAlert(activity!!,
                        ApplicationController.context!!.getString(R.string.max_temp_title),
                        ApplicationController.context!!.getString(R.string.max_temp_info),
                        ApplicationController.context!!.getString(R.string.temp_settings),
                        ApplicationController.context!!.getString(R.string.ok),
                        object :
                            DialogHelper.CheckListener {
                            override fun onYes(positiveButton: String?) {
                                setTempWarningShown(checked)
                                tempWarningLiveData.value = true
                            }

                            override fun onNo(negativeButton: String?) {
                                setTempWarningShown(checked)
                            }

                            override fun onCheckChanged(isChecked: Boolean?) {
                                checked = isChecked!!
                            }
                        })
                }
            }
        }
    }

    /**
     * Starts the outlet one view only when neither outlet one view is already marked as animating.
     */
    private fun showOutletOne(model: PlatinumProductOutletControlViewModel) {
        if (!outletOneAnimating) {
            outletOneAnimating = true

            binding!!.productOutletOneLottieView.visibility = View.VISIBLE
            playProductAnimation(model.outletOneName.get(), binding!!.productOutletOneLottieView)

        }
    }

    /**
     * Uses the single control view, but shares the outlet one flag with showOutletOne.
     */
    private fun showOutletControl(model: PlatinumProductOutletControlViewModel?) {
        if (!outletOneAnimating) {
            outletOneAnimating = true

            binding!!.productControlLottieView.visibility = View.VISIBLE
            playProductAnimation(model!!.outletOneName.get(), binding!!.productControlLottieView)
        }
    }

    private fun hideOutletOne() {
        // Hide the outlet one animation.
        outletOneAnimating = false
        binding!!.productOutletOneLottieView.visibility = View.GONE
    }


    /**
     * The order is fixed: product must be set before initBinding builds the view model, and
     * observers need the binding and view model in place.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        this.product = initialProduct
        initBinding(inflater, container)
        // Clears any message left in the shared companion LiveData so a new screen does not show
        // it on attach.
        messageLiveData.value = ""

        observeViewModel()
        return binding!!.root
    }

    override fun onDestroy() {
        // Closes any loader still showing before the fragment goes away.
        dismissLoader()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the view model gets a freshly loaded
        // product; a null reload leaves it unchanged.
        this.convertedProduct()?.let { viewModel!!.setProduct(it) }
    }

}
