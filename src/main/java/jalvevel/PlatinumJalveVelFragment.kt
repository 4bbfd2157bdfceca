/*
 * Controls one running or idle preset on a Platinum device. onCreateView reads the device id,
 * selected preset and full preset list from the arguments, builds the view model and binding, then
 * attaches observers. Start/stop taps pass a network check and an optional per-device remote-use
 * warning. After that, the view model makes the API call, or in demonstration mode a local timer
 * stops the preset. Valve-state updates from PlatinumStore drive powerOn, both Lottie animations
 * and which preset is shown, while navigateEvent, navigationArgs and closeEvent are only posted
 * here for whoever observes them.
 */
package jalvevel

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.analytics2.DbPreferenceStore
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.FragmentPlatinumJalveVelBinding
import app.platinum.PlatinumStore
import app.product.OutletCommands
import com.airbnb.lottie.LottieDrawable
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import kotlinx.coroutines.launch
import app.network.NetworkUtils
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PlatinumPresetResponse
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail
import uk.co.mirashowers.R

class PlatinumJalveVelFragment : LoaderFragment() {
    private lateinit var viewModel: PlatinumJalveVelViewModel
    private lateinit var binding: FragmentPlatinumJalveVelBinding
    private lateinit var platformApiCall: PlatformApiCall
    private lateinit var deviceId: String
    /**
     * Starts as the preset from the arguments but is replaced by observeValveState with the preset
     * the device reports as running.
     */
    private lateinit var presetModel: PltPresetsDetail
    private lateinit var presetResponse: PlatinumPresetResponse


    /**
     * Set by startAnimation and cleared only by resetPresetState; it keeps the running animation
     * from being restarted on every valve update.
     */
    private var animationRunning = false
    /**
     * The handler runs on the main looper so stopRunnable can touch the binding; it is used only
     * for the timed stop of demonstration mode.
     */
    private val stopHandler = Handler(Looper.getMainLooper())
    private val stopRunnable = Runnable { resetPresetState() }
    val closeEvent = MutableLiveData<Boolean>()
    val navigateEvent = MutableLiveData<Boolean>()

    val navigationArgs = MutableLiveData<Bundle>()

    /**
     * Returns true after showing the no-internet alert, so callers just return when it reports no
     * network.
     */
    private fun hasNoNetwork(): Boolean {
        if (!NetworkUtils.isConnected(requireActivity())) {
            showInternetDialog()
            return true
        }
        return false
    }


    private fun readArguments() {
        // Each key must be present: the non-null assertion and the two casts throw if a value is
        // missing or of another type.
        deviceId = arguments?.getString("DEVICE_ID")!!
        presetModel = arguments?.getSerializable("PRESET_MODEL") as PltPresetsDetail
        presetResponse = arguments?.getSerializable("PRESET_LIST") as PlatinumPresetResponse
    }

    /**
     * The toast appears only if the preset was on, so repeated resets show it once. Setting
     * startStopEvent to false also cancels the warm-up animation through observeStartStopEvent.
     */
    private fun resetPresetState() {
        if (viewModel.powerOn.get() == true) {
            showToast(ApplicationController.getContext()!!.getString(R.string.preset_stopped))
        }
        stopHandler.removeCallbacks(stopRunnable)
        viewModel.powerOn.set(false)
        viewModel.startStopEvent.value = false
        animationRunning = false
        binding.animationOne.cancelAnimation()
    }


    private fun observeControlState() {
        viewModel.navigationEvent.observe(viewLifecycleOwner) {
            it?.let {
                when (it) {
                    "start_stop" -> {
                        // Offline taps stop here, after the alert, before any state is read.
                        if (hasNoNetwork()) return@observe
                        val deviceState = PlatinumStore.platinumLiveData.value!!
                        val deviceID = deviceState.deviceId
                        val rcWarning = DbPreferenceStore.getBoolean(ApplicationController.getContext(), "REMOTE_WARNING_${deviceID}", false)
                        // The warning is skipped when this device's stored flag is true or powerOn
                        // is anything but false, including null, so stopping never asks. Otherwise
                        // the dialog decides whether setStartStop runs.
                        if (rcWarning || viewModel.powerOn.get() != false) {
                            setStartStop()
                            return@observe

                        }

                        showCyriTixDialog()
                        return@observe

                    }

                    "edit" -> {

                        val valveState = PlatinumStore.valveStateStoreLiveData.value
                        // Editing is refused while the valve is active; the store value must be
                        // non-null here.
                        if (PlatinumStore.isValveActive(valveState!!)) {
                            showRunningProductDialog()
                            return@observe
                        }

                        val bundle = arguments
                        // Writes the current presetModel into the fragment's own arguments bundle,
                        // which is then posted as navigationArgs.
                        bundle?.putSerializable("PRESET_MODEL", presetModel)
                        navigateEvent.postValue(true)
                        navigationArgs.postValue(bundle)
                        return@observe
                    }

                    "back" -> {
                        // Clears the flag that onCreateView sets to true.
                        DbPreferenceStore.putBoolean(ApplicationController.getContext(), "IS_FROM_PRESET_CONTROLS", false)
                        navigateEvent.postValue(true)
                        closeEvent.postValue(true)
                        return@observe
                    }
                }
            }

        }
    }

    private fun observeViewModelState() {
        PlatinumStore.valveStateStoreLiveData.observe(viewLifecycleOwner) {
            it?.let {
                val valveActive = PlatinumStore.isValveActive(it)
                // Valve inactive: show warm-up if in progress, otherwise reset. Active with the
                // animation already running: the else branch, where startAnimation returns early.
                // Active but not yet animating and not warming up: nothing happens here.
                if (!valveActive || !animationRunning) {
                    val valveState1 = PlatinumStore.valveStateStoreLiveData.value
                    if (valveState1?.warmUpState?.state.equals("warmUpInProgress", ignoreCase = true)) {
                        viewModel.powerOn.set(true)
                        startAnimation()
                        return@observe
                    }
                    if (!PlatinumStore.isValveActive(it)) {
                        resetPresetState()
                    }
                } else {
                    viewModel.powerOn.set(true)
                    startAnimation()
                }
            }
        }

        viewModel.editEvent.observe(viewLifecycleOwner) {
            if (it == true) {
                // Both this and the back alert below use DialogCallback, whose positive button
                // just dismisses the current dialog.
                DialogHelper.showSingleButtonAlert(
                    requireActivity(),
                    resources.getString(R.string.you_cannot_edit_preset),
                    DialogCallback()
                )
            }
        }

        viewModel.backEvent.observe(viewLifecycleOwner) {

            if (it == true) {

                DialogHelper.showSingleButtonAlert(
                    requireActivity(),
                    resources.getString(R.string.you_cannot_back_preset),
                    DialogCallback()
                )

            }
        }
    }

    private fun startAnimation() {
        // The two checks stop a second setAnimation from restarting a clip that is already
        // playing.
        if (binding.animationOne.isAnimating) {
            return
        }
        if (animationRunning) {
            return
        }


            binding.animationOne.setAnimation("animations/platinum_preset_running.json")
            binding.animationOne.playAnimation()
            // INFINITE loops the clip until resetPresetState cancels it.
            binding.animationOne.repeatCount = LottieDrawable.INFINITE
            animationRunning = true




    }

    private fun setStartStop() {
        val isTestDevice = isTestDevice()
        // Demonstration mode never calls the API. When off it turns on locally, raises the warm-up
        // event, animates and schedules its own stop; when on or null it asks to stop.
        if (isTestDevice) {
            if (viewModel.powerOn.get() == false) {
                viewModel.powerOn.set(true)
                viewModel.startStopEvent.postValue(true)
                startAnimation()
                scheduleStop()
                return
            }
            showPresetStopDialog()
            return
        }

        if (viewModel.powerOn.get() == false) {
            // Starting is launched in lifecycleScope, so it is cancelled with the fragment;
            // getPresetId must not be null. The device's later valve state, not this call, sets
            // powerOn.
            lifecycleScope.launch {
                viewModel.callStartStopPreset(presetId =
                    presetModel.getPresetId()!!)
            }
        }else{
            showPresetStopDialog()
        }


    }

    private fun observeStartStopEvent() {
        viewModel.startStopEvent.observe(viewLifecycleOwner) {
            // Only true starts the warm-up clip, and only if it is not already playing. Any other
            // value cancels it.
            if (it == true) {
                if (!binding.animationTwo.isAnimating) {
                    binding.animationTwo.setAnimation("animations/preset_warmup.json")
                    binding.animationTwo.playAnimation()
                    binding.animationTwo.repeatCount = LottieDrawable.INFINITE
                }
            } else {
                binding.animationTwo.cancelAnimation()
            }
        }
    }

    private fun observeErrors() {
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            // Shows any emitted error; the message may be null.
            DialogHelper.showErrorDialog(requireActivity(), getString(R.string.alert_error), it?.message, null)
        }
    }

    private fun observeLoadingState() {
        viewModel.loadingState.observe(viewLifecycleOwner) {
            // null means no loading state has been set yet, so the loader is left as it is.
            if (it == null) return@observe

            if (it) showLoader(getString(R.string.please_wait)) else dismissLoader()
        }
    }

    private fun showInternetDialog() {
        DialogHelper.showSingleButtonAlert(
            requireActivity(),
            getString(R.string.please_check_your_internet),
            null
        )
    }

    private fun observeValveState() {
        PlatinumStore.valveStateStoreLiveData.observe(viewLifecycleOwner) { response ->
            val warmUpState = response.warmUpState

            // While warming up with powerOn already true, the animation is kept and the preset
            // lookup below is skipped.
            if (warmUpState?.state.equals("warmUpInProgress", ignoreCase = true)) {
                if (viewModel.powerOn.get() == true) {
                    viewModel.powerOn.set(true)
                    startAnimation()
                    return@observe
                }
            }

            // presetOrExperienceId must be non-null numeric text, or toInt throws; zero or less
            // means no preset is running, so the screen resets.
            if (response.presetOrExperienceId!!.toInt() <= 0) {
                resetPresetState()
                return@observe
            }
            val presetState = response.presetOrExperienceId!!.toInt() > 0
            viewModel.powerOn.set(presetState)

            if (viewModel.powerOn.get() != true) {
                resetPresetState()
                return@observe
            }

            // Switches presetModel to the preset the device reports as running, so later edit and
            // stop actions use it. If that id is not in the preset list passed in, the update stops here.
            presetModel = presetResponse.getPresets()?.firstOrNull {
                it?.getPresetId() == response.presetOrExperienceId
            } ?: return@observe

            // Marks the matched preset ON and refreshes the view model's state and volume text
            // before animating.
            presetModel.setState("ON")
            viewModel.updatePresetState(presetModel)
            viewModel.updateVolumeText(presetModel)
            startAnimation()


        }
    }

    /**
     * Chooses the auto-stop delay for demonstration mode. A non-zero interval is in seconds:
     * interval 30 gives 30 * 1000 = 30000 ms. Otherwise volume divided by the first outlet's first
     * flow rate, using integer division, gives minutes: volume 10 and flow 4 give 10 / 4 = 2, so
     * 120000 ms. Volume below the flow rate gives 0, and the stop is posted at once. Values must
     * parse as integers and the flow rate must be non-zero.
     */
    private fun scheduleStop() {
        val duration: Int
        if (presetModel.getInterval() != null && Integer.parseInt(presetModel.getInterval().toString()) != 0) {
            duration = Integer.parseInt(presetModel.getInterval().toString()) * 1000//interval get from api

            // Any earlier pending stop is removed first, so only one timer is ever queued.
            stopHandler.removeCallbacks(stopRunnable)
            stopHandler.postDelayed(stopRunnable, duration.toLong())
        } else {
            duration = ((Integer.parseInt(presetModel.getVolume().toString()) / Integer.parseInt(presetModel.getOutlets()?.get(0)?.getSettings()?.get(0)?.getFlowRate().toString())) * 60 * 1000)
            stopHandler.removeCallbacks(stopRunnable)
            stopHandler.postDelayed(stopRunnable, duration.toLong())
        }
    }

    private fun showPresetStopDialog() {
        activity?.let { act ->
            DialogHelper.showConfirmAlert(
                act,
                ApplicationController.getContext()!!.getString(R.string.want_to_stop_your_running_preset),
                "",
                ApplicationController.getContext()!!.getString(R.string.cancel),
                ApplicationController.getContext()!!.getString(R.string.stop_preset),
                object : DialogHelper.AlertListener {
                    // The stop action is wired to onNegative; this callback does nothing, so that
                    // button only closes the dialog.
                    override fun onPositive(tag: String) {
                    }

                    override fun onNegative(tag: String) {
                        if (isTestDevice()) {
                            resetPresetState()
                        } else {
                            // The preset is marked OFF locally and the toast is shown as soon as
                            // the OFF call is launched, not when it completes.
                            presetModel.setState("OFF")
                            lifecycleScope.launch {
                                viewModel.callStartStopPreset("OFF",presetModel.getPresetId()!!)
                            }
                            showToast(ApplicationController.getContext()!!.getString(R.string.preset_stopped))
                        }

                    }
                },
            )
        }
    }
    private fun showCyriTixDialog() {
        // Holds the checkbox value reported by onCheckChanged until a button is pressed.
        var rcWarning = false

        DialogHelper.showCyriTix(requireActivity(), object : DialogHelper.CheckListener {
            // Saves the checkbox state for this device, so a checked box skips the warning next
            // time, then runs start/stop.
            override fun onNo(tag: String) {
                val deviceState = PlatinumStore.platinumLiveData.value!!
                val deviceID = deviceState.deviceId
                DbPreferenceStore.putBoolean(
                    ApplicationController.getContext(),
                    "REMOTE_WARNING_${deviceID}",
                    rcWarning
                )

                setStartStop()

            }

            // Saves false for this device and does not start the preset, so the warning appears
            // again on the next tap.
            override fun onYes(tag: String) {
                val deviceState = PlatinumStore.platinumLiveData.value!!
                val deviceID = deviceState.deviceId

                DbPreferenceStore.putBoolean(
                    ApplicationController.getContext(),
                    "REMOTE_WARNING_${deviceID}",
                    false
                );
            }

            override fun onCheckChanged(id: Boolean?) {
                // Throws if the dialog reports a null check state.
                rcWarning = id!!
            }

        }
        )
    }

    private inner class DialogCallback : DialogHelper.AlertListener {
        override fun onPositive(tag: String) {
            DialogHelper.dismissCurrent()
        }

        override fun onNegative(tag: String) {
        }
    }


    private fun showRunningProductDialog() {
        DialogHelper.showSingleButtonAlert(
            requireActivity(),
            getString(R.string.text_product_is_running_popup),
            null
        )
    }


    /**
     * Requires readArguments and platformApiCall to have run first, and the valve-state store to
     * hold a value. Preset state and volume text are filled in before binding so the first layout
     * pass shows them; executePendingBindings applies them at once.
     */
    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        viewModel = PlatinumJalveVelViewModel(
            platformApiCall = platformApiCall,
            platinumStateModel = PlatinumStore.valveStateStoreLiveData.value!!,
            presetResponse = presetResponse,
            fireBaseInstance = initAnalytics(requireActivity())

        )
        viewModel.updatePresetState(presetModel)

        viewModel.updateVolumeText(presetModel)

        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_platinum_preset_control,
            container,
            false
        )

        binding.viewModel = viewModel
        binding.executePendingBindings()

    }

    private fun isTestDevice(): Boolean {
        // Only the exact text "TRUE" enables demonstration mode; the comparison is case-sensitive.
        return OutletCommands.getDemonstrationMode()=="TRUE"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Marks that preset controls are open; the back action sets it false.
        DbPreferenceStore.putBoolean(ApplicationController.getContext(), "IS_FROM_PRESET_CONTROLS", true)
        platformApiCall = retrofit.create(
            PlatformApiCall::class.java)

        // Must precede inflateBinding, which reads presetResponse and presetModel.
        readArguments()

        inflateBinding(inflater, container)
        // Observers are attached after the binding exists because they touch binding views.
        observeViewModelState()
        observeControlState()
        observeLoadingState()
        observeErrors()
        observeStartStopEvent()
        observeValveState()
        // Each new view starts with navigateEvent false, so an earlier true is not acted on again.
        navigateEvent.postValue(false)



        return binding.root
    }


    override fun onDestroyView() {
        // Removing the pending stop keeps stopRunnable from touching the binding after the view is
        // destroyed.
        stopHandler.removeCallbacks(stopRunnable)
        super.onDestroyView()

    }

}
