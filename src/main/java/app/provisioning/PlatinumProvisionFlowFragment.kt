/*
 * Shows the Platinum WiFi provisioning step screen and plays one animation per step, starting from
 * the step passed in the fragment arguments. onCreateView must read the arguments, bind the views,
 * show the step and then register observers in that order, because the show methods and the
 * observers dereference headerModel and provisionViewModel, which bindViews creates. Device status
 * polls and view-model LiveData are mostly turned into Boolean or String events that the getters
 * expose to a host. A main-looper handler posts the delayed transitions and a 60-second timeout,
 * and onDestroyView clears them.
 */
package app.provisioning

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.ble.gcs.PrimeDataPoller
import app.databinding.StatusBinding
import app.errors.StatusPacket
import app.logging.AppLogger
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import uk.co.mirashowers.R

/**
 * Step indicator for Platinum WiFi provisioning.
 */
class PlatinumProvisionFlowFragment : LoaderFragment() {

    /**
     * Read from the arguments; it must be non-null by the time bindViews runs, which dereferences
     * it with !!.
     */
    private var productModel: ValveDevice? = null
    private var headerModel: ToolbarViewModel? = null
    private var binding: StatusBinding? = null
    private var provisionViewModel: ProvisioningViewModel? = null
    /**
     * The event LiveData below start at false or null and are only ever posted true or a non-empty
     * string, so observers see each transition as a change to true.
     */
    private val locationEnabled = MutableLiveData<Boolean>(false)
    private val stepOneDone = MutableLiveData<Boolean>(false)
    private val stepThreeDone = MutableLiveData<Boolean>(false)
    private val message = MutableLiveData<String?>()
    /**
     * Defaults to 4, so with no arguments showStep shows the failure screen. With a bundle that
     * lacks the key, getInt yields 0, which matches no branch in showStep.
     */
    private var step: Int = 4
    private val stepTwoDone = MutableLiveData<Boolean>(false)
    /**
     * Bound to the main looper so that delayed runnables can touch the binding and view models;
     * onDestroyView removes every callback posted here.
     */
    private val stepHandler = Handler(Looper.getMainLooper())

    fun getStepTwoEvent(): MutableLiveData<Boolean> {
        return this.stepTwoDone
    }

    fun getStepThreeEvent(): MutableLiveData<Boolean> {
        return this.stepThreeDone
    }

    fun getLocationEvent(): MutableLiveData<Boolean> {
        return this.locationEnabled
    }

    @SuppressLint("MissingPermission")
    private fun enableLocation() {
        // Called when alreadyRegistered or the toolbar's doneEvent emits true.
        locationEnabled.postValue(true)
    }

    fun getMessageEvent(): MutableLiveData<String?> {
        return this.message
    }

    fun getStepOneEvent(): MutableLiveData<Boolean> {
        return this.stepOneDone
    }

    private fun readArguments() {
        val bundle = this.getArguments()
        if (bundle != null) {
            this.productModel = bundle.getParcelable<ValveDevice>(
                "PRODUCT_MODEL" )
            this.step = bundle.getInt("PROVISION_STEP")
        }
    }

    private fun showStep() {
        // Steps 3 and 7 have no branch here; they are reached only through the status, timeout and
        // inProgress observers.
        when (this.step) {

            1 -> this.showFirstStep()
            2 -> this.showStepTwo()
            4 -> this.showFailedStep()
            5 -> this.showFailedRetryStep()
            6 -> this.showStepTwoFailure()
        }
    }

    private fun showFailedStep() {
        this.headerModel!!.backVisible.set(false)
        // Failure screens pass repeat count 0 and in-progress screens pass -1, so the screens
        // differ only in this argument and the asset.
        playStepAnimation("animations/platinum_fail.json", 0)
        this.provisionViewModel!!.setSetupStep(4)
    }

    private fun showFailedRetryStep() {
        this.headerModel!!.backVisible.set(true)
        this.provisionViewModel!!.setSetupStep(5)
        playStepAnimation("animations/platinum_fail.json", 0)
    }

    private fun showFirstStep() {
        this.headerModel!!.backVisible.set(false)
        this.provisionViewModel!!.failureShown.set(false)
        playStepAnimation("animations/platinum_prov_step_1.json", -1)
        this.provisionViewModel!!.setSetupStep(1)

        // This runs one second later whatever status has arrived meanwhile. If the view is
        // destroyed first, onDestroyView removes it.
        stepHandler.postDelayed({
            this.showStepTwo()
        }, 1000)
    }

    private fun showStepThreeFailure() {
        this.headerModel!!.backVisible.set(true)
        this.provisionViewModel!!.setSetupStep(7)
        playStepAnimation("animations/platinum_step3_fail.json", 0)
    }

    private fun showStepTwoFailure() {
        this.headerModel!!.backVisible.set(true)
        this.provisionViewModel!!.setSetupStep(6)
        playStepAnimation("animations/platinum_prov_step_2_fail.json", 0)
    }

    private fun showStepTwo() {
        this.headerModel!!.backVisible.set(false)
        this.provisionViewModel!!.failureShown.set(false)
        this.provisionViewModel!!.setSetupStep(2)
        playStepAnimation("animations/platinum_prov_step_2.json", -1)
        // Each entry into step two starts a fresh 60-second timer. Earlier timers are not
        // cancelled.
        scheduleTimeout()
    }

    private fun playAnimation(animation: String?, repeatCount: Int) {
        binding!!.animationView.setAnimation(animation)
        binding!!.animationView.setRepeatCount(repeatCount)
        binding!!.animationView.playAnimation()
    }

    /**
     * Requires readArguments to have set productModel. executePendingBindings applies the bindings
     * at once, before showStep starts setting observables.
     */
    fun bindViews(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_platinum_wifi_provisioning_steps,
            container,
            false
        )

        val api = createRetrofit().create(
            DeviceProvisioningApiCall::class.java
        )
        provisionViewModel = ProvisioningViewModel(this.productModel!!, api)
        headerModel = ToolbarViewModel()
        headerModel!!.title.set(ApplicationController.getAppContext()!!.getString(R.string.add_new_product))
        binding!!.setHandler(headerModel)
        binding!!.setViewModel(this.provisionViewModel)
        binding!!.executePendingBindings()
    }

    private fun observeViewModel() {
        // The packet is ignored while the view model reports failure or the fragment's step is 4,
        // 6 or 7. When moduleStatus is 2, the same guard is checked again one second later,
        // because failed may change during the delay.
        PrimeDataPoller.statusData.observe(
            viewLifecycleOwner,
            observe@{ status: StatusPacket? ->
                if (status != null) {
                    if (provisionViewModel!!.failed || step == 4 || step == 6 || step == 7) {
                        AppLogger.warn("inside if")
                        return@observe
                    } else {
                        if (status.moduleStatus == 2) {
                            stepHandler.postDelayed({
                                if (!provisionViewModel!!.failed && step != 4 && step != 6 && step != 7) {
                                    AppLogger.warn("inside else")
                                    val currentStep = provisionViewModel!!.currentStep.get()
                                    // This check stops repeated packets from re-posting once setup
                                    // step 3 is set. For example, with packets at 0 s and 1 s, the
                                    // first sets step 3 at 1.5 s and the second finds 3 at 2 s and
                                    // does nothing.
                                    if (currentStep == null || currentStep != 3) {
                                        this.stepThreeDone.postValue(true)

                                        stepHandler.postDelayed({
                                            this.provisionViewModel!!.setSetupStep(3)
                                        }, 500)
                                    }
                                } else {
                                    AppLogger.warn("inside else if")
                                }
                            }, 1000)
                        }
                    }
                }
            })
        provisionViewModel!!.retryEnabled.observe(viewLifecycleOwner,
            observer@{ value: Boolean? ->
                if (value!!) stepOneDone.postValue(true) })
        provisionViewModel!!.timeoutSignal.observe(viewLifecycleOwner,
            observer@{ timeoutValue: Boolean? ->
                if (timeoutValue!!) {
                    showStepThreeFailure()
                }
            })
        // Each true is handled once: the observer posts false at the end. If the current step is
        // 7, statusText and timedOut are reset before the step is mapped to an event: 6 posts
        // stepTwoDone, 7 posts stepThreeDone, and 5 navigates back.
        provisionViewModel!!.inProgress.observe(viewLifecycleOwner,
            observer@{ value: Boolean? ->
                if (value!!) {
                    val currentStep = provisionViewModel!!.currentStep.get()
                    if (currentStep != null && currentStep == 7) {
                        provisionViewModel!!.statusText.setValue(null)
                        provisionViewModel!!.timedOut.setValue(false)
                    }
                    val nextStep = provisionViewModel!!.currentStep.get()
                    if (nextStep != null && nextStep == 6) {
                        this.stepTwoDone.postValue(true)
                    } else if (nextStep != null && nextStep == 7) {
                        this.stepThreeDone.postValue(true)
                    } else if (nextStep != null && nextStep == 5) {
                        requireActivity().onBackPressed()
                    }
                    provisionViewModel!!.inProgress.postValue(false)
                }
            })
        provisionViewModel!!.alreadyRegistered.observe(viewLifecycleOwner,
            observer@{ value: Boolean? -> if (value!!) enableLocation() })
        headerModel!!.doneEvent.observe(viewLifecycleOwner,
            observer@{ value: Boolean? -> if (value!!) enableLocation() })
        // A non-empty device id clears the shared poller status to null, which the status observer
        // skips, and forwards the id as the message event. It then nulls deviceIdValue so a
        // re-attached observer does not forward the same id again.
        provisionViewModel!!.deviceIdValue.observe(viewLifecycleOwner,
            observer@{ s: String? ->
                if (s != null && s.length > 0) {
                    PrimeDataPoller.statusData.setValue(null)
                    message.postValue(s)
                    provisionViewModel!!.deviceIdValue.setValue(null)
                }
            })
    }

    /**
     * Order matters: arguments feed bindViews, and bindViews creates the models that showStep and
     * observeViewModel dereference.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.readArguments()
        this.bindViews(inflater, container)
        this.showStep()
        this.observeViewModel()
        return this.binding!!.root
    }

    override fun onDestroyView() {
        // Removing the pending runnables keeps them from touching the binding or models after the
        // view is gone.
        stepHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun playStepAnimation(animation: String, repeatCount: Int) {
        playAnimation(animation, repeatCount)
    }

    private fun scheduleTimeout() {
        // After 60 s, any setup step other than 3 switches to the step-two failure screen (6). For
        // example, a step still at 2, or already at 7, leads to step 6, while a step of 3 leaves
        // the screen unchanged.
        stepHandler.postDelayed({
            val currentStep = provisionViewModel!!.currentStep.get()
            if (currentStep == null || currentStep != 3) {
                showStepTwoFailure()
            }
        }, 60000)
    }

}
