/*
 * Hosts one outlet's settings sub-screen. It reads an outlet summary and an optional configuration
 * from the fragment arguments, then builds a toolbar view model and a sub-feature view model
 * backed by a retrofit API, and binds both to the layout. Events from both view models pass
 * through private handlers, which turn them into this fragment's own LiveData flags for other code
 * to observe. Most handlers react only to a true value. Several run only when demonstration mode
 * reads exactly "FALSE" and show a toast otherwise. The recommission event also checks that no
 * valve is running before it sets saveRequested.
 */
package app.platinum.setting

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.base.DialogHelper
import app.databinding.RecyclerPanelBinding
import app.device.PlatinumConfigurationResponse
import app.logging.AppLogger
import app.model3.OutletSummary
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import uk.co.mirashowers.R

class PlatinumSubSettingFragment : BaseFragment() {

    /**
     * Emptied by clearViewCache, which onDestroyView calls, so entries never outlive the
     * fragment's view.
     */
    val views = mutableMapOf<Int, View>()
    private var subSettingViewModel: ToolbarViewModel? = null
    private var settingInfo: ValveDevice? = null
    private var subFeature: OutletSummary? = null

    private var binding: RecyclerPanelBinding? = null
    private var platinumViewModel: PlatinumProductSettingSubFeatureViewModel? = null
    /**
     * The three feature holders keep the latest non-null summary relayed from the view model; a
     * null emission is ignored, so the previous summary stays in place.
     */
    val primaryFeature = MutableLiveData<OutletSummary?>()
    val secondaryFeature = MutableLiveData<OutletSummary?>()
    val tertiaryFeature = MutableLiveData<OutletSummary?>()
    private val quaternaryFeature = MutableLiveData<OutletSummary?>()
    val cleanupRequested = MutableLiveData<Boolean?>()
    val ventilationRequested = MutableLiveData<Boolean?>()
    val alarmRequested = MutableLiveData<Boolean?>()
    val demoGateTwo = MutableLiveData<Boolean?>()
    val demoGateOne = MutableLiveData<Boolean?>()
    /**
     * Private latches: each only ever goes from false to true when its view-model source emits
     * true, and nothing here resets it.
     */
    private val acknowledgedFlag = MutableLiveData(false)
    private val confirmedFlag = MutableLiveData(false)
    /**
     * Set to true only by validateBeforeSave, and only when no valve is reported active.
     */
    val saveRequested = MutableLiveData<Boolean?>(false)
    val ventilationOn = MutableLiveData<Boolean?>(false)
    val lightRequested = MutableLiveData<Boolean?>(false)
    val connectedFlag = MutableLiveData(false)
    val stopRequested = MutableLiveData(false)
    val pendingPopup = MutableLiveData<Boolean?>()
    val timerStarted = MutableLiveData<Boolean?>()
    val resetRequested = MutableLiveData<Boolean?>()
    val testModeRequested = MutableLiveData<Boolean?>()
    val filterRequested = MutableLiveData<Boolean?>()
    val calibrationRequested = MutableLiveData<Boolean?>()
    val dialogShown = MutableLiveData<Boolean?>()
    val purgeRequested = MutableLiveData<Boolean?>()

    /**
     * Keeps its default instance unless loadArguments finds a configuration argument; it must be
     * settled before initBinding, which hands it to the sub-feature view model.
     */
    var platinumConfig = PlatinumConfigurationResponse()
        private set

    override fun clearViewCache() {
        views.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppLogger.warn("SUB SETTING onCreateView Called")
        // Order matters: initBinding needs subFeature and platinumConfig from loadArguments, and
        // observeViewModels dereferences the view models that initBinding creates.
        loadArguments()
        initBinding(inflater, container)
        observeViewModels()
        // Non-null here because initBinding has just assigned it.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Uses a safe call, so it does nothing if initBinding has not created the view model yet.
     */
    fun refreshSettingInfo() {
        platinumViewModel?.fetchConfiguration()
        AppLogger.warn("SUB SETTING refreshSettingInfo Called")
    }

    fun initBinding(inflater: LayoutInflater?, group: ViewGroup?) {
        // The inflater must be non-null; the !! throws otherwise.
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_platinum_product_setting_sub_feature, group, false)
        val apiCall = createRetrofit().create(DeviceProvisioningApiCall::class.java)
        // Yields null when subFeature is null, but the next statement already requires subFeature
        // with !!, so loadArguments must have supplied it.
        platinumViewModel = subFeature?.let {
            PlatinumProductSettingSubFeatureViewModel(
                it, platinumConfig, apiCall
            )
        }
        subSettingViewModel = ToolbarViewModel().apply { setTitle(subFeature!!.title) }
        binding!!.viewModel = subSettingViewModel
        binding!!.itemListModel = platinumViewModel
        // Pushes the two variables into the layout immediately rather than on the next frame.
        binding!!.executePendingBindings()
    }

    fun observeViewModels() {
        // The toolbar's help event feeds stopRequested and its done event feeds connectedFlag;
        // each handler resets its event to false after consuming it.
        subSettingViewModel!!.helpEvent.observe(
            viewLifecycleOwner
        ) { stopState: Boolean? -> onStopStateChanged(stopState) }
        subSettingViewModel!!.doneEvent.observe(
            viewLifecycleOwner
        ) { isConnected: Boolean? -> onConnectedChanged(isConnected) }

        // currentStep drives the progress loader only; the other observers below relay into this
        // fragment's flags.
        platinumViewModel!!.currentStep.observe(
            viewLifecycleOwner,
            Observer { value: Int? -> onLoadingStateChanged(value) })
        platinumViewModel!!.configLoading.observe(
            viewLifecycleOwner,
            Observer { acknowledged: Boolean -> onAcknowledgedChanged(acknowledged) })
        platinumViewModel!!.commissionInProgress.observe(
            viewLifecycleOwner,
            Observer { confirmed: Boolean -> onConfirmedChanged(confirmed) })
        platinumViewModel!!.outletTemperatureLive.observe(
            viewLifecycleOwner,
            Observer { value: OutletSummary? -> onPrimaryFeatureChanged(value) })
        platinumViewModel!!.outletDurationLive.observe(
            viewLifecycleOwner,
            Observer { value: OutletSummary? -> onTertiaryFeatureChanged(value) })
        platinumViewModel!!.outletFlowLive.observe(
            viewLifecycleOwner
        ) { value: OutletSummary? -> onSecondaryFeatureChanged(value) }
        platinumViewModel!!.warmUpLive.observe(
            viewLifecycleOwner,
            Observer { isCleanup: Boolean -> onCleanupChanged(isCleanup) })
        // The recommission event is the only path into validateBeforeSave.
        platinumViewModel!!.productRecommissionLive.observe(
            viewLifecycleOwner,
            Observer { isActive: Boolean -> onTestModeGate(isActive) })
        platinumViewModel!!.outletSetupLive.observe(
            viewLifecycleOwner
        ) { isOn: Boolean -> onVentilationChanged(isOn) }
        platinumViewModel!!.displayModeLive.observe(
            viewLifecycleOwner
        ) { isConfirmed: Boolean -> onTestModeChanged(isConfirmed) }
        platinumViewModel!!.remoteButtonSetupLive.observe(
            viewLifecycleOwner
        ) { isOn: Boolean -> onLightChanged(isOn) }
        platinumViewModel!!.screenBrightnessLive.observe(
            viewLifecycleOwner
        ) { requested: Boolean -> onCalibrationChanged(requested) }
        platinumViewModel!!.startStopLive.observe(
            viewLifecycleOwner
        ) { requested: Boolean -> onFilterChanged(requested) }
        platinumViewModel!!.batteryLevelLive.observe(
            viewLifecycleOwner
        ) { shown: Boolean -> onDialogShownChanged(shown) }
        platinumViewModel!!.diagnosticsLive.observe(
            viewLifecycleOwner
        ) { requested: Boolean -> onAlarmRequested(requested) }
        platinumViewModel!!.errorHistoryLive.observe(
            viewLifecycleOwner
        ) { enabled: Boolean -> onDemoGateTwo(enabled) }
        platinumViewModel!!.firmwareUpdateLive.observe(
            viewLifecycleOwner
        ) { requested: Boolean -> onPurgeChanged(requested) }
        platinumViewModel!!.factoryResetLive.observe(
            viewLifecycleOwner
        ) { enabled: Boolean -> onDemoGateOne(enabled) }
        platinumViewModel!!.technicalInfoLive.observe(
            viewLifecycleOwner
        ) { requested: Boolean -> onIntervalChanged(requested) }
        platinumViewModel!!.voiceCommandLive.observe(
            viewLifecycleOwner
        ) { started: Boolean? -> onPopupChanged(started) }
        platinumViewModel!!.dataPermissionLive.observe(
            viewLifecycleOwner
        ) { requested: Boolean -> onTimerChanged(requested) }
        platinumViewModel!!.pushNotificationLive.observe(
            viewLifecycleOwner
        ) { requested: Boolean -> onResetChanged(requested) }

    }

    /**
     * Resetting helpEvent to false stops the same true value from firing again, since LiveData
     * redelivers its current value to any observer that re-registers when the view is recreated.
     */
    private fun onStopStateChanged(stopState: Boolean?) {
        if (true == stopState) {
            stopRequested.setValue(true)
            subSettingViewModel!!.helpEvent.setValue(false)
        }
    }

    private fun onConnectedChanged(isConnected: Boolean?) {
        if (true == isConnected) {
            connectedFlag.setValue(true)
            subSettingViewModel!!.doneEvent.setValue(false)
        }
    }

    private fun onResetChanged(requested: Boolean) {
        if (true == requested) {
            resetRequested.value = true
        }
    }

    private fun onTimerChanged(requested: Boolean) {
        if (true == requested) {
            // requireActivity throws if the fragment is detached; the analytics event is logged
            // before the flag is raised.
            AnalyticsLogger.logDataPermission(initAnalytics(requireActivity()), 81)
            timerStarted.value = true
        }
    }

    private fun onPopupChanged(confirm: Boolean?) {
        if (true == confirm) {
            AnalyticsLogger.logVoiceControl(initAnalytics(requireActivity()), 81)
            pendingPopup.value = true
        }
    }

    /**
     * Despite its name, this handler raises ventilationRequested from technicalInfoLive.
     */
    private fun onIntervalChanged(confirm: Boolean) {
        if (true == confirm) {
            ventilationRequested.value = true
        }
    }

    private fun onDemoGateOne(isOk: Boolean) {
        if (true == isOk) {
            // The check is an exact string comparison, so any value other than "FALSE" counts as
            // demo mode: for example "TRUE" shows the not-available toast and leaves demoGateOne
            // unchanged.
            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                demoGateOne.value = true
            } else {
                showSuccessToast(ApplicationController.appContext!!.getString(R.string.feature_not_available_in_demo_mode))
            }
        }
    }

    private fun onPurgeChanged(confirm: Boolean) {
        if (true == confirm) {

            // Same demo-mode gate as onDemoGateOne, guarding purgeRequested.
            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                purgeRequested.value = true
            } else {
                showSuccessToast(ApplicationController.appContext!!.getString(R.string.feature_not_available_in_demo_mode))

            }
        }
    }

    private fun onDemoGateTwo(isOk: Boolean) {
        if (true == isOk) {
            // Same demo-mode gate, guarding demoGateTwo.
            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                demoGateTwo.value = true
            } else {
                showSuccessToast(ApplicationController.appContext!!.getString(R.string.feature_not_available_in_demo_mode))
            }
        }
    }

    private fun onAlarmRequested(confirmed: Boolean) {
        if (true == confirmed) {
            AnalyticsLogger.logNameSetting(initAnalytics(requireActivity()), 81)
            alarmRequested.value = true
        }
    }

    private fun onDialogShownChanged(confirmed: Boolean) {
        if (true == confirmed) {
            dialogShown.value = true
        }
    }

    private fun onFilterChanged(requested: Boolean) {
        if (true == requested) {
            filterRequested.value = true
        }
    }

    private fun onCalibrationChanged(requested: Boolean) {
        if (true == requested) {
            calibrationRequested.value = true
        }
    }

    private fun onLightChanged(requested: Boolean) {
        if (true == requested) {
            lightRequested.value = true
        }
    }

    private fun onTestModeChanged(requested: Boolean) {
        if (true == requested) {
            testModeRequested.value = true
        }
    }

    private fun onVentilationChanged(requested: Boolean) {
        if (true == requested) {
            // Within this branch requested is always true, so this sets ventilationOn to true.
            ventilationOn.value = requested
            // postValue resets the source asynchronously on the main thread, so the consumed true
            // is not replayed to a later observer.
            platinumViewModel!!.outletSetupLive.postValue(false)
        }
    }

    private fun onTestModeGate(isActive: Boolean) {
        if (true == isActive) {
            // Only available outside demo mode
            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                // Either shows the blocking dialog or sets saveRequested; the source is reset to
                // false in both cases.
                validateBeforeSave()
                platinumViewModel!!.productRecommissionLive.postValue(false)
            } else {
                    // In demo mode the source is not reset, so it stays true in the view model.
                    showSuccessToast(ApplicationController.appContext!!.getString(R.string.feature_not_available_in_demo_mode))
            }
        }
    }


    private fun onCleanupChanged(isJobDone: Boolean) {
        if (true == isJobDone) {
            cleanupRequested.value = true
        }
    }

    private fun onPrimaryFeatureChanged(value: OutletSummary?) {
        // Null emissions are skipped and the last summary is kept.
        value?.let { primaryFeature.value = it }
    }

    private fun onSecondaryFeatureChanged(value: OutletSummary?) {
        value?.let { secondaryFeature.value = it }
    }

    private fun onTertiaryFeatureChanged(value: OutletSummary?) {
        value?.let { tertiaryFeature.value = it }
    }

    private fun onConfirmedChanged(confirmed: Boolean) {
        // One-way latch: a false emission leaves confirmedFlag as it was.
        if (confirmed == true) {
            confirmedFlag.value = true
        }
    }


    private fun onAcknowledgedChanged(acknowledged: Boolean) {
        // One-way latch fed by configLoading.
        if (acknowledged == true) {
            acknowledgedFlag.value = true
        }
    }

    private fun onLoadingStateChanged(value: Int?) {
        // 0 = loading started, 1 = loading finished
        when (value) {
            0 -> showLoader( getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }

    private fun validateBeforeSave() {


        val platinumStore = PlatinumStore
        // Throws if the store has never been given a valve-state map; the screen relies on that
        // map having been populated earlier.
        val statesMap = platinumStore.valveStateStoreLiveData.value!!
        // If any outlet is reported running, saving is refused and the user is sent back via the
        // dialog.
        if (platinumStore.isValveActive(statesMap)) {

            // The message comes from this fragment's resources, while the dialog itself is shown
            // on the activity-stack entry chosen in showBlockingDialog.
            showBlockingDialog(getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running))
        } else {
            saveRequested.value = true
        }
    }

    private fun showBlockingDialog(errorMessage: String?) {
        val dialogHelper = DialogHelper
        // Takes the first entry of the application's activity stack and casts it to Activity; the
        // cast throws if that entry is not an Activity.
        val context = ApplicationController.getActivityStack().first

        dialogHelper.showSingleButtonAlert(
            context as Activity,
            errorMessage,
            object : DialogHelper.AlertListener {
                override fun onPositive(tag: String?) {
                    // The only button closes this screen through the host activity's back
                    // handling.
                    requireActivity().onBackPressed()
                }

                // Left empty because the alert offers only a single button.
                override fun onNegative(tag: String?) {

                }
            })


    }

    private fun loadArguments() {
        // With no arguments bundle nothing is loaded, and the !! in initBinding then throws.
        arguments?.let {
            subFeature = it.getParcelable("SETTING_SUB_FEATURE")
            // Throws if the "SETTING_SUB_FEATURE" parcelable is missing from the bundle.
            settingInfo = subFeature!!.product
            // The default configuration is replaced only when the argument exists; a value of
            // another type fails the cast with a ClassCastException.
            if (it.getSerializable("PLATINUM_CONFIGURATION") != null) {
                platinumConfig =
                    it.getSerializable("PLATINUM_CONFIGURATION") as PlatinumConfigurationResponse
            }

        }


    }
}
