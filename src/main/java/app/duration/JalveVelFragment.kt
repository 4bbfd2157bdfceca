/*
 * Shows the control screen for a running preset and routes live device and view-model updates into
 * its views, dialogs, toasts and analytics. onCreateView reads the product and preset from the
 * arguments, builds a PresetViewModel and binding in initView, registers observers in
 * observeViewModel, and then blanks the stored preset preferences. Data from the shared
 * PrimeDataPoller is forwarded into the view model. The view model's LiveData drive the progress
 * loader, the wave animator, lock and warning events, stop confirmation and messages. The progress
 * and remaining fields remember the last applied values, so repeated emissions are skipped.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsLogger
import app.analytics2.DbPreferenceStore
import app.animation.WaveAnimator
import app.base.BaseFragment
import app.base.DialogHelper
import app.ble.gcs.PrimeDataPoller
import app.ble.record.BleRecord
import app.databinding.ConnectingBinding
import app.errors.StatusPacket
import app.model3.OutletTile
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel2.PresetViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class JalveVelFragment : BaseFragment() {

    private var binding: ConnectingBinding? = null
    private var product: ValveDevice? = null
    private var preset: OutletTile? = null
    /**
     * Last percent passed to the loader. Starting at 0 means a first emission of 0 is skipped.
     */
    private var progress = 0
    /**
     * Last remaining-time value passed to the wave animator, with the same skip rule as progress.
     */
    private var remaining = 0
    private var viewModel: PresetViewModel? = null
    /**
     * Created in initView only for the bath family or for products whose uiTypeId is in the
     * feature's UI type codes. Otherwise it stays null and the wave handlers do nothing.
     */
    private var waveAnimator: WaveAnimator? = null
    /**
     * Public relay of the view model's confirmStart, set only when that value is true.
     */
    val editLockEvent = MutableLiveData(false)
    /**
     * Public relay of the view model's showWarning, set only when that value is true.
     */
    val backLockEvent = MutableLiveData(false)
    /**
     * Receives the view model's selected preset when onErrorPreset accepts it.
     */
    val errorPreset = MutableLiveData<OutletTile?>()
    private val statusEvent = MutableLiveData(1)

    /**
     * Writes an empty string to each of the seven preset keys. It runs at the end of onCreateView,
     * after the observers are registered.
     */
    private fun clearPresetPreferences() {
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_SELECTED", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_TEMPERATURE", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_FLOW", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_DURATION", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_VOLUME_VALUE", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_IMAGE", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_OUTLET", "")
    }

    /**
     * Maps a percent to the loader's 0 to 1 range, so 45 becomes 0.45. Values below 1, including
     * 0, leave the animation unchanged.
     */
    private fun setProgressValue(i: Int) {
        if (i >= 1) {
            binding!!.loaderAnimation.setProgress(i / 100.0f)
        }
    }

    private fun applyWaveLevel(level: Int) {
        val waveAnimator = waveAnimator ?: return
        waveAnimator.setLevel(level)
    }

    /**
     * Must run before initView, which dereferences product and preset.
     */
    private fun readArguments() {
        val arguments = arguments
        if (arguments != null) {
            product = arguments.getParcelable("PRODUCT_MODEL")
            preset = arguments.getParcelable("PRESET_MODEL")
        }
    }

    /**
     * Both this alert and the cannot-back alert use CannotBackDialogListener, which dismisses the
     * dialog on the positive button.
     */
    private fun showCannotEditDialog(show: Boolean) {
        if (java.lang.Boolean.TRUE == show) {
            DialogHelper.showSingleButtonAlert(
                requireActivity(), resources.getString(R.string.you_cannot_edit_preset),
                CannotBackDialogListener()
            )
        }
    }

    private fun showCannotBackDialog(show: Boolean) {
        if (java.lang.Boolean.TRUE == show) {
            DialogHelper.showSingleButtonAlert(
                requireActivity(), resources.getString(R.string.you_cannot_back_preset),
                CannotBackDialogListener()
            )
        }
    }

    /**
     * A true runComplete value opens the stop confirmation dialog.
     */
    private fun onStopRequested(stop: Boolean) {
        if (java.lang.Boolean.TRUE == stop) {
            showStopConfirmation()
        }
    }

    private fun showDemoNotice(running: Boolean) {
        if (java.lang.Boolean.TRUE == running) {
            val context = ApplicationController.context!!
            showSuccessToast(context.getString(R.string.these_values_are_only_for_demo_purpose))
        }
    }

    private fun showPresetStoppedMessage(failed: Boolean) {
        if (java.lang.Boolean.TRUE == failed) {
            showToast(ApplicationController.context!!.getString(R.string.preset_stopped))
        }
    }

    /**
     * Observes writeFailed. On true, products outside family 1 log a preset analytics event. Then
     * writeFailed is reset to false, and this handler ignores that false value.
     * showPresetStoppedMessage is registered on the same LiveData before this handler.
     */
    private fun onRunningChanged(running: Boolean) {
        if (running) {
            val familyValue = product!!.familyInfo!!.familyValue
            if (familyValue != 1) {
                val presetId = preset!!.id
                val activity = activity
                // Ids 1, 3, 4, 5 and 6 are logged as PRESET_DEFAULT with the id as text, so id 4
                // gives "4". Any other id, such as 2, is logged as PRESET_CUSTOM with empty text.
                if (presetId == 1 || presetId == 3 || presetId == 4 || presetId == 5 || presetId == 6) {
                    AnalyticsLogger.logPresetEvent(
                        activity?.let { initAnalytics(it) },
                        "PRESET_DEFAULT",
                        "",
                        presetId.toString() + ""
                    )
                }
                else {
                    AnalyticsLogger.logPresetEvent(
                        activity?.let { initAnalytics(it) }, "PRESET_CUSTOM",
                        "", ""
                    )
                }


            }
            viewModel!!.writeFailed.setValue(false)
        }
    }

    /**
     * On false, only stops the animator. On true, the duration is computed before the animator
     * null check, so the non-null reads happen even when there is no animator.
     */
    private fun onWaveActiveChanged(active: Boolean) {
        if (active) {
            val duration: Int
            // With OutletCommands.getDemonstrationMode() "TRUE" the length comes from the preset's height,
            // otherwise from the latest primeData record, which must be non-null. Either is scaled
            // by 1000, e.g. 30 becomes 30000.
            if ("TRUE" == OutletCommands.getDemonstrationMode()) {
                duration = preset!!.height * 1000
            } else {
                duration = (PrimeDataPoller.primeData.value!! as BleRecord).duration * 1000
            }
            val waveAnimator = waveAnimator ?: return
            waveAnimator.setLevel(duration)
        } else {
            val animator = waveAnimator
            animator?.stop()
        }
    }

    /**
     * Null packets from the poller are ignored. Non-null packets go to the view model.
     */
    private fun onPresetLoaded(statusPacket: StatusPacket?) {
        if (statusPacket != null) {
            viewModel!!.onEnhancedDataReceived(statusPacket)
        }
    }

    /**
     * Same rule as onPresetLoaded, applied to the primary BLE record.
     */
    private fun onProductChanged(bleRecord: BleRecord?) {
        if (bleRecord != null) {
            viewModel!!.onUnitPrimaryDataChanged(bleRecord)
        }
    }

    /**
     * Status 0 shows the please-wait loader and 1 dismisses it. Null or any other value changes
     * nothing.
     */
    private fun onLoadingStateChanged(status: Int?) {
        if (status == null || status != 0) {
            if (status != null && status == 1) {
                dismissLoader()
                return
            }
            return
        }
        showLoader(getString(R.string.please_wait))
    }

    private fun onProgressChanged(value: Int) {
        // A value is skipped whenever it equals the last value from progressPercent.
        if (progress != value) {
            // setProgressValue still drops values below 1, but the remembered value is updated
            // first.
            progress = value
            setProgressValue(value)
        }
    }

    /**
     * Passes the raw remaining value to the wave level. onWaveActiveChanged instead passes a value
     * multiplied by 1000.
     */
    private fun onTimerChanged(value: Int) {
        if (remaining != value) {
            remaining = value
            applyWaveLevel(value)
        }
    }

    /**
     * Skips null presets and products whose uiTypeId is 73 or 74. Otherwise it sets the
     * PRESET_ERROR flag to false and republishes the preset through errorPreset.
     */
    private fun onErrorPreset(
        preset: OutletTile?
    ) {
        if (preset != null) {
            val typeValue = product!!.typeValue!!.uiTypeId
            if (typeValue != 73 && product!!.typeValue!!.uiTypeId != 74) {
                DbPreferenceStore.putBoolean(ApplicationController.context, "PRESET_ERROR", false)
                errorPreset.setValue(preset)
            }
        }
    }

    private fun onEditLockChanged(locked: Boolean) {
        if (java.lang.Boolean.TRUE == locked) {
            editLockEvent.setValue(locked)
        }
    }

    private fun onBackLockChanged(locked: Boolean) {
        if (java.lang.Boolean.TRUE == locked) {
            backLockEvent.setValue(locked)
        }
    }

    /**
     * Tints waveLayout with semi_transparents. Nothing happens if the binding or that view is
     * absent.
     */
    private fun setOverlayBackground() {
        val connectingBinding = binding
        if (connectingBinding != null) {
            val view = connectingBinding.waveLayout
            if (view != null) {
                val context = ApplicationController.context!!
                view.setBackgroundColor(context.getColor(R.color.semi_transparents))
            }
        }
    }

    /**
     * Picks the dialog text. Family 1 gets the bath wording. A null familyInfo is treated as
     * another family. Other families get the generic wording unless uiTypeId is 75 or 76 and the
     * overhead outlet is not in use.
     */
    private fun showStopConfirmation() {
        val activity = activity
        if (activity != null) {
            var appCompanion = ApplicationController.context!!
            var message =
                appCompanion.getString(R.string.want_to_stop_your_running_preset)
            appCompanion = ApplicationController.context!!
            var actionLabel = appCompanion.getString(R.string.stop_preset)
            val familyInfo = product!!.familyInfo
            if (familyInfo == null || familyInfo.familyValue != 1) {

                val uiType = product!!.typeValue!!.uiTypeId
                if (uiType == 75 || uiType == 76) {
                    // Outlet names are stored per product address and outlet index
                    val firstAddress = preset!!.product!!.hostAddress
                    val firstOutletKey = firstAddress + "_0"
                    val firstOutletName = DbPreferenceStore.getString(ApplicationController.context, firstOutletKey, "UNKNOWN")
                    val secondAddress = preset!!.product!!.hostAddress
                    val secondOutletKey = secondAddress + "_1"
                    val secondOutletName = DbPreferenceStore.getString(ApplicationController.context, secondOutletKey, "UNKNOWN")
                    // The overhead outlet counts as in use when outlet 0 is named "Overhead" and
                    // isVisible is set, or outlet 1 is named "Overhead" and isExpanded is set. A
                    // missing name reads as "UNKNOWN" and never matches. Both keys use the same
                    // hostAddress.
                    val overheadInUse = (firstOutletName == "Overhead" && preset!!.isVisible) || (secondOutletName == "Overhead" && preset!!.isExpanded)
                    if (!overheadInUse) {
                        appCompanion = ApplicationController.context!!
                        message = appCompanion.getString(R.string.want_to_stop_your_running_bath_preset)
                        appCompanion = ApplicationController.context!!
                        actionLabel = appCompanion.getString(R.string.stop_bath_preset)

                    }
                }


            } else {
                appCompanion = ApplicationController.context!!
                message =
                    appCompanion.getString(R.string.want_to_stop_your_running_bath_preset)
                appCompanion = ApplicationController.context!!
                actionLabel = appCompanion.getString(R.string.stop_bath_preset)
            }
            // The cancel label is passed before actionLabel. The stopping work sits in onNegative,
            // while onPositive does nothing.
            DialogHelper.showConfirmAlert(
                activity,
                message,
                "",
                ApplicationController.context!!.getString(
                    R.string.cancel
                ), actionLabel, object : DialogHelper.AlertListener {
                    override fun onPositive(tag: String?) {}

                    override fun onNegative(tag: String?) {
                        // In demonstration mode no device command is sent. Family 1 clears
                        // presetRunning, and other families reset the preset id to 0. Setting
                        // writeFailed to true then triggers the preset-stopped toast and
                        // onRunningChanged.
                        if ("TRUE" == OutletCommands.getDemonstrationMode()) {
                            val familyInfo = product!!.familyInfo
                            val isBath = familyInfo?.familyValue == 1
                            if (isBath) {
                                viewModel!!.presetRunning.set(false)
                            } else {
                                viewModel!!.updatePresetId(0)
                            }
                            viewModel!!.writeFailed.setValue(true)
                        } else {
                            // Outside demonstration mode, family 1 requests flow status, while
                            // other families send a volume command with the view model's current
                            // presetId.
                            val familyInfo = product!!.familyInfo
                            val isBath = familyInfo?.familyValue == 1
                            if (isBath) {
                                viewModel!!.requestFlowStatus()
                            } else {
                                viewModel!!.sendVolumeCommand(viewModel!!.presetId)
                            }
                        }
                    }
                })
        }
    }

    /**
     * Requires viewModel to be set by initView. Observers are bound to viewLifecycleOwner, so they
     * follow the fragment view's lifecycle.
     */
    private fun observeViewModel() {
        val poller = PrimeDataPoller.Companion
        poller.statusData.observe(viewLifecycleOwner, this::onPresetLoaded)
        poller.primeData.observe(viewLifecycleOwner, this::onProductChanged)
        viewModel!!.commandStatus.observe(viewLifecycleOwner, this::onLoadingStateChanged)
        viewModel!!.progressPercent.observe(viewLifecycleOwner, this::onProgressChanged)
        viewModel!!.remainingTime.observe(viewLifecycleOwner, this::onTimerChanged)
        viewModel!!.presetSelected.observe(viewLifecycleOwner, this::onErrorPreset)
        viewModel!!.confirmStart.observe(viewLifecycleOwner, this::onEditLockChanged)
        viewModel!!.showWarning.observe(viewLifecycleOwner, this::onBackLockChanged)
        viewModel!!.startPreset.observe(viewLifecycleOwner, this::showCannotEditDialog)
        viewModel!!.stopConfirm.observe(viewLifecycleOwner, this::showCannotBackDialog)
        viewModel!!.runComplete.observe(viewLifecycleOwner, this::onStopRequested)
        viewModel!!.volumeRunning.observe(viewLifecycleOwner, this::showDemoNotice)
        viewModel!!.writeFailed.observe(viewLifecycleOwner, this::showPresetStoppedMessage)
        // This is the second observer on writeFailed, so the stopped toast handler runs before the
        // analytics handler.
        viewModel!!.writeFailed.observe(viewLifecycleOwner, this::onRunningChanged)
        viewModel!!.flowActive.observe(viewLifecycleOwner, this::onWaveActiveChanged)
    }

    /**
     * The view model is built only when both arguments were read. The binding's screen state is
     * bound and flushed before the animations are configured.
     */
    private fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) {
        viewModel = if (product != null && preset != null) PresetViewModel(
            product!!,
            preset!!,
            initAnalytics(requireActivity())
        ) else null
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_preset_control, container, false)
        binding!!.setScreenState(viewModel)
        binding!!.executePendingBindings()
        // The warm-up animation is loaded and started only if it is not already animating, and
        // repeat count -1 is then set on it.
        if (!binding!!.successAnimation.isAnimating) {
            binding!!.successAnimation.setAnimation("animations/preset_warmup.json")
            binding!!.successAnimation.playAnimation()
            binding!!.successAnimation.setRepeatCount(-1)
        }
        binding!!.loaderAnimation.setAnimation("animations/preset_progress.json")
        val familyInfo = product!!.familyInfo!!
        val isBath = familyInfo.familyValue == 1
        // Products outside family 1 whose uiTypeId is missing from the feature's UI type codes
        // return here without a waveAnimator. Only the overlay tint is applied to them.
        if (!isBath && !product!!.feature!!.getUiTypeCodes().contains(product!!.typeValue!!.uiTypeId)) {
            setOverlayBackground()
            return
        }

        waveAnimator = WaveAnimator(binding!!.waveView)
        setOverlayBackground()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The order matters: arguments feed initView, which creates the view model that
        // observeViewModel needs. The preferences are cleared last.
        readArguments()
        initView(inflater, container)
        observeViewModel()
        clearPresetPreferences()
        // Returns the root of the binding created in initView.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The positive button dismisses the current dialog, and the negative button does nothing.
     */
    private inner class CannotBackDialogListener : DialogHelper.AlertListener {
        override fun onNegative(tag: String?) {}
        override fun onPositive(tag: String?) {
            DialogHelper.dismissCurrent()
        }
    }


}
