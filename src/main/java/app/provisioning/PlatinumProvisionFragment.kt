/*
 * Shows the Platinum WiFi provisioning step screen and advances through the steps itself,
 * including sending the WiFi credentials when step three is shown. onCreateView reads the
 * arguments, creates the binding and models in bindViews, shows the starting step, then registers
 * observers. The lateinit models make any earlier access throw. The poller's status packets and
 * the view model's LiveData drive the transitions between steps two, three and their failure
 * screens. A few Boolean and String events are exposed through getters for a host. A main-looper
 * handler holds the delayed steps and a 60-second timeout, and onDestroyView cancels them.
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
class PlatinumProvisionFragment : LoaderFragment() {

    private var productModel: ValveDevice? = null
    /**
     * lateinit: assigned only in bindViews. Any show method or observer that runs before bindViews
     * throws.
     */
    private lateinit var headerModel: ToolbarViewModel
    private lateinit var binding: StatusBinding
    private lateinit var provisionViewModel: ProvisioningViewModel
    private val locationEnabled = MutableLiveData<Boolean?>(false)
    /**
     * stepOneDone is posted when retryEnabled emits true; stepTwoDone is posted one second after
     * step one is shown.
     */
    private val stepOneDone = MutableLiveData<Boolean>(false)
    private val stepTwoDone = MutableLiveData<Boolean>(false)
    private val message = MutableLiveData<String?>()
    /**
     * Defaults to 4, the failure screen, when there are no arguments. A bundle without the key
     * yields 0, which showStep leaves unhandled.
     */
    private var step: Int = 4
    /**
     * Main-looper handler for the delayed transitions; every callback posted here is removed in
     * onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun getStepTwoEvent(): MutableLiveData<Boolean> {
        return this.stepTwoDone
    }

    fun getLocationEvent(): MutableLiveData<Boolean?> {
        return this.locationEnabled
    }

    @SuppressLint("MissingPermission")
    private fun enableLocation() {
        // Reached from the alreadyRegistered and doneEvent observers.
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
        // Steps 3 and 7 are not entry points here; showStepThree and showStepThreeFailure are
        // reached from the observers.
        when (this.step) {

            1 -> this.showFirstStep()
            2 -> this.showStepTwo()
            4 -> this.showFailedStep()
            5 -> this.showFailedRetryStep()
            6 -> this.showStepTwoFailure()
        }
    }

    private fun showFailedStep() {
        this.headerModel.backVisible.set(false)
        // A repeat count of 0 is used for failure screens and -1 for in-progress ones.
        playStepAnimation("animations/platinum_fail.json", 0)
        this.provisionViewModel.setSetupStep(4)
    }

    private fun showFailedRetryStep() {
        this.headerModel.backVisible.set(true)
        this.provisionViewModel.setSetupStep(5)
        playStepAnimation("animations/platinum_fail.json", 0)
    }

    private fun showFirstStep() {
        this.headerModel.backVisible.set(false)
        this.provisionViewModel.failureShown.set(false)
        playStepAnimation("animations/platinum_prov_step_1.json", -1)
        this.provisionViewModel.setSetupStep(1)

        // Unlike the step-two path, step one does not advance the screen itself. It only signals
        // the host one second later through stepTwoDone.
        handler.postDelayed({
            this.stepTwoDone.postValue(true)
        }, 1000)
    }

    private fun showStepThreeFailure() {
        this.headerModel.backVisible.set(true)
        this.provisionViewModel.setSetupStep(7)
        playStepAnimation("animations/platinum_step3_fail.json", 0)
    }

    private fun showStepThree() {
        this.headerModel.backVisible.set(false)
        this.provisionViewModel.failureShown.set(false)
        this.provisionViewModel.setSetupStep(3)
        playStepAnimation("animations/platinum_step3.json", -1)

        // Credentials are sent only while statusText.value is null, so showing step three again does
        // not resend them.
        if (this.provisionViewModel.statusText.value == null) {
            this.provisionViewModel.sendWifiCredentials()
        }
    }

    private fun showStepTwoFailure() {
        this.headerModel.backVisible.set(true)
        this.provisionViewModel.setSetupStep(6)
        playStepAnimation("animations/platinum_prov_step_2_fail.json", 0)
    }

    private fun showStepTwo() {
        this.headerModel.backVisible.set(false)
        this.provisionViewModel.failureShown.set(false)
        this.provisionViewModel.setSetupStep(2)
        playStepAnimation("animations/platinum_prov_step_2.json", -1)
        // Each call starts another 60-second timer without cancelling earlier ones.
        scheduleTimeout()
    }

    private fun playAnimation(animation: String?, repeatCount: Int) {
        binding.animationView.setAnimation(animation)
        binding.animationView.setRepeatCount(repeatCount)
        binding.animationView.playAnimation()
    }

    /**
     * Needs productModel from readArguments. executePendingBindings pushes the models into the
     * layout before showStep sets observables.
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
        headerModel.title.set(ApplicationController.getAppContext()!!.getString(R.string.add_new_product))
        binding.setHandler(headerModel)
        binding.setViewModel(this.provisionViewModel)
        binding.executePendingBindings()
    }

    private fun observeViewModel() {
        // Null packets are skipped, as are packets arriving while failed or while the fragment's
        // step is 4, 6 or 7. A moduleStatus of 2 shows step three one second later if the guard
        // still holds then.
        PrimeDataPoller.statusData.observe(
            viewLifecycleOwner,
            observe@{ status: StatusPacket? ->
                if (status != null) {
                    if (provisionViewModel.failed || step == 4 || step == 6 || step == 7) {
                        AppLogger.warn("inside if")
                        return@observe
                    } else {
                        if (status.moduleStatus == 2) {
                            handler.postDelayed({
                                if (!provisionViewModel.failed && step != 4 && step != 6 && step != 7) {
                                    AppLogger.warn("inside else")
                                    val currentStep = provisionViewModel.currentStep.get()
                                    // Prevents re-entering step three on repeated packets. For
                                    // example, a packet at 0 s shows step three at 1 s, and a
                                    // packet at 1.2 s finds step 3 at 2.2 s and does nothing.
                                    if (currentStep == null || currentStep != 3) {
                                        showStepThree()
                                    }
                                } else {
                                    AppLogger.warn("inside else if")
                                }
                            }, 1000)
                        }
                    }
                }
            })
        provisionViewModel.retryEnabled.observe(viewLifecycleOwner,
            observer@{ value: Boolean? ->
                if (value!!) stepOneDone.postValue(true) })
        // A true timeoutSignal switches to the step-three failure screen (setup step 7).
        provisionViewModel.timeoutSignal.observe(viewLifecycleOwner,
            observer@{ timeoutValue: Boolean? ->
                if (timeoutValue!!) {
                    showStepThreeFailure()
                }
            })
        // Handles each true once by posting false at the end. From step 7, statusText and timedOut
        // are reset first, so the following showStepThree sees a null statusText and sends the
        // credentials again. Step 6 and step 5 navigate back.
        provisionViewModel.inProgress.observe(viewLifecycleOwner,
            observer@{ value: Boolean? ->
                if (value!!) {
                    val currentStep = provisionViewModel.currentStep.get()
                    if (currentStep != null && currentStep == 7) {
                        provisionViewModel.statusText.setValue(null)
                        provisionViewModel.timedOut.setValue(false)
                    }
                    val nextStep = provisionViewModel.currentStep.get()
                    if (nextStep != null && nextStep == 6) {
                        requireActivity().onBackPressed()
                    } else if (nextStep != null && nextStep == 7) {
                        showStepThree()
                    } else if (nextStep != null && nextStep == 5) {
                        requireActivity().onBackPressed()
                    }
                    provisionViewModel.inProgress.postValue(false)
                }
            })
        provisionViewModel.alreadyRegistered.observe(viewLifecycleOwner,
            observer@{ value: Boolean? -> if (value!!) enableLocation() })
        headerModel.doneEvent.observe(viewLifecycleOwner,
            observer@{ value: Boolean? -> if (value!!) enableLocation() })
        // A non-empty device id nulls the shared poller status, which the status observer skips,
        // and forwards the id through message. It then clears deviceIdValue so the id is not
        // forwarded twice.
        provisionViewModel.deviceIdValue.observe(viewLifecycleOwner,
            observer@{ s: String? ->
                if (s != null && s.length > 0) {
                    PrimeDataPoller.statusData.setValue(null)
                    message.postValue(s)
                    provisionViewModel.deviceIdValue.setValue(null)
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order matters: bindViews needs productModel, and showStep and observeViewModel need
        // the lateinit models.
        this.readArguments()
        this.bindViews(inflater, container)
        this.showStep()
        this.observeViewModel()
        return this.binding.root
    }

    private fun playStepAnimation(animation: String, repeatCount: Int) {
        playAnimation(animation, repeatCount)
    }

    private fun scheduleTimeout() {
        // After 60 s, any setup step other than 3 or 7 falls back to the step-two failure screen
        // (6). For example, a step still at 2 becomes 6, while a step of 7 is left on its own
        // failure screen.
        handler.postDelayed({
            val currentStep = provisionViewModel.currentStep.get()
            if (currentStep == null || (currentStep != 3 && currentStep != 7)) {
                showStepTwoFailure()
            }
        }, 60000)
    }

    override fun onDestroyView() {
        // Cancels pending transitions and timeouts so they cannot run against a destroyed view.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

}
