/*
 * Shows the animated Wi-Fi provisioning steps for a ValveDevice and turns LiveData signals from a
 * fragment-scoped ProvisioningViewModel into UI changes. onCreateView must run readArguments
 * before setUpBinding, because the view model factory needs productModel. setUpBinding must in
 * turn run before resumeProvisioningStep, which uses the binding and both view models. The
 * observers switch animations, go back on steps 5 and 6, and post busyState, completed and
 * errorMessage for outside observers. They also reset the view model's one-shot values after
 * handling them so that LiveData does not replay them.
 */
package app.provisioning

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ble.gcs.PrimeDataPoller
import app.base.LoaderFragment
import app.databinding.StatusBinding
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import uk.co.mirashowers.R

private const val ARG_PRODUCT_MODEL = "PRODUCT_MODEL"
private const val ARG_PROVISION_STEP = "PROVISION_STEP"

class ProvisioningStepsFragment : LoaderFragment() {


    private lateinit var headerViewModel: ToolbarViewModel
    private var productModel: ValveDevice? = null
    /**
     * Stays 4 when the fragment has no arguments, while a bundle without the key reads 0; only 3
     * makes resumeProvisioningStep act.
     */
    private var provisionStep: Int = 4
    private lateinit var viewModel: ProvisioningViewModel
    internal val busyState = MutableLiveData<Boolean>(false)
    private lateinit var binding: StatusBinding
    /**
     * Becomes true when retryEnabled emits true, and nothing in this class sets it back to false.
     */
    val completed = MutableLiveData(false)

    internal val errorMessage = MutableLiveData<String>()

    @SuppressLint("MissingPermission")
    private fun showLoading() {
        // busyState is only ever set to true in this class; nothing here posts false.
        busyState.postValue(true)
    }


    private fun readArguments() {
        arguments?.let {
            productModel = it.getParcelable(ARG_PRODUCT_MODEL)
            provisionStep = it.getInt(ARG_PROVISION_STEP)
        }
    }

    private fun resumeProvisioningStep(){
        when(provisionStep){
            3 -> {
                showStep3Success()
            }
        }

    }

    private fun showStep3Failure() {
        headerViewModel.backVisible.set(true)
        // Step 7 marks the failure screen, and onStepStateChanged treats an inProgress signal at
        // step 7 as a request to restart step 3.
        viewModel.setSetupStep(7)
        playStepAnimation("animations/platinum_step3_fail.json", 0)
    }

    private fun showStep3Success() {
        headerViewModel.backVisible.set(false)
        viewModel.failureShown.set(false)
        viewModel.setSetupStep(3)
        playStepAnimation("animations/platinum_step3.json", -1)
        // Credentials are sent only while no status exists, so showing step 3 again does not
        // resend them; the step-7 path clears statusText first to force a resend.
        if (viewModel.statusText.value == null) {
            viewModel.sendWifiCredentials()
        }
    }

    private fun playAnimation(fileName: String, repeatCount: Int) {
        binding.animationView.setAnimation(fileName)
        binding.animationView.repeatCount = repeatCount
        binding.animationView.playAnimation()

    }

    private fun observeViewModels() {
        viewModel.retryEnabled.observe(viewLifecycleOwner){onStep2Done(it)}

        viewModel.timeoutSignal.observe(viewLifecycleOwner, ::onFailureSignal)
        viewModel.inProgress.observe(viewLifecycleOwner, ::onStepStateChanged)
        viewModel.alreadyRegistered.observe(viewLifecycleOwner, ::onBusySignal)
        headerViewModel.doneEvent.observe(viewLifecycleOwner, ::onConnectivitySignal)

        viewModel.deviceIdValue.observe(viewLifecycleOwner, ::onErrorMessageChanged)


    }

    private fun onStep2Done(failed: Boolean) {
        if (failed) {
            completed.postValue(true);
        }
    }

    private fun onFailureSignal(signal: Boolean) {
        if (signal) {
            showStep3Failure()
        }
    }

    private fun onStepStateChanged(signal: Boolean) {
        if (signal) {


            when (viewModel.currentStep.get()) {
                7 -> {
                    // Resets state before the retry below: with currentStep 7, statusText becomes
                    // null, so showStep3Success then calls sendWifiCredentials again.
                    viewModel.statusText.value = null
                    viewModel.timedOut.value = false
                }
            }

            when (viewModel.currentStep.get()) {
                6 -> {
                    requireActivity().onBackPressed()
                }

                5 -> {
                    requireActivity().onBackPressed()
                }

                7 -> {
                    showStep3Success()
                }

                else -> {}
            }
            // Clears the flag so that a later observer, such as one attached by a recreated view,
            // does not receive the stale true and repeat the step.
            viewModel.inProgress.postValue(false)

        }
    }

    private fun onBusySignal(aBoolean: Boolean) {
        if (aBoolean) {
            showLoading()
        }
    }

    private fun onConnectivitySignal(aBoolean: Boolean) {
        if (aBoolean) {
            showLoading()
        }
    }


    private fun onErrorMessageChanged(message: String?) {

        // Null and empty strings are ignored, including the null written below.
        if ((message?.length ?: 0) > 0) {
            PrimeDataPoller.stopPolling()
            errorMessage.postValue(message)
            // Clearing the value keeps the same message from being delivered again to a new
            // observer.
            viewModel.deviceIdValue.value = null

        }
    }

    private fun playStepAnimation(fileName: String, repeatCount: Int) {
        playAnimation(fileName, repeatCount)
    }


    fun setUpBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_platinum_wifi_provisioning_steps,
            container,
            false
        )
        val apiCall = createRetrofit().create(DeviceProvisioningApiCall::class.java)
        // Kept by the fragment, so its polling and Bluetooth retries stop when the screen is closed.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ProvisioningViewModel(productModel!!, apiCall) as T
        })[ProvisioningViewModel::class.java]
        headerViewModel = ToolbarViewModel()
        val appContext: Context = ApplicationController.getAppContext()!!
        val title = appContext.getString(R.string.add_new_product)
        headerViewModel.setTitle(title)
        binding.setHandler(headerViewModel)
        binding.setViewModel(viewModel)

        // Applies the bindings now instead of on the next frame, so the view shows the title and
        // view model immediately.
        binding.executePendingBindings()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        readArguments()

        setUpBinding(inflater, container)
        resumeProvisioningStep()
        observeViewModels()

        return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
