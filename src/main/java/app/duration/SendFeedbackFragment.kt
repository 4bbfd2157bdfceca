/*
 * Runs a send-feedback screen. setUpBinding builds a DeviceProvisioningApiCall through
 * createRetrofit, gives it to a new SendFeedbackViewModel and binds that together with a toolbar
 * model. observeViewModel then turns their events into the loader, a toast and two public flags.
 * feedbackSent is raised both by the toolbar's done event and by a successful submit, so an
 * observer of it cannot tell the two apart. onCreateView binds before observing because the
 * observers read the lateinit view models.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.FragmentSendFeedbackBinding
import app.viewmodel2.SendFeedbackViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import uk.co.mirashowers.R

class SendFeedbackFragment : BaseFragment() {

    private lateinit var binding: FragmentSendFeedbackBinding
    private lateinit var viewModel: SendFeedbackViewModel
    private lateinit var toolbarModel: ToolbarViewModel

    val feedbackSent = MutableLiveData(false)

    val navigationRequested = MutableLiveData(false)

    private fun setUpBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_send_feedback, container, false)
        val api = createRetrofit().create(DeviceProvisioningApiCall::class.java)
        viewModel = SendFeedbackViewModel(api)
        toolbarModel = ToolbarViewModel().apply {
            backVisible.set(true)
            setTitle(ApplicationController.getAppContext()!!.getString(R.string.send_feedback))
        }
        binding.viewModel = toolbarModel
        binding.setSendFeedbackViewModel(viewModel)
        binding.executePendingBindings()
    }

    /**
     * State 0 shows the please-wait loader and 1 dismisses it; null or other values change
     * nothing.
     */
    private fun handleLoadingState(state: Int?) {
        when (state) {
            0 -> showLoader(ApplicationController.getAppContext()!!.getString(R.string.please_wait))
            1 -> dismissLoader()}
    }

    private fun forwardExitEvent(flag: Boolean) {
        if (flag)
            feedbackSent.setValue(true)
    }

    private fun handleFeedbackSent(flag: Boolean) {
        if (flag) {
            // The toast text comes from resources, which needs the fragment attached; this runs
            // only while the view is alive because the observer uses viewLifecycleOwner.
            showToast(resources.getString(R.string.feedback_toast))
            feedbackSent.setValue(true)
        }
    }

    private fun observeViewModel() {
        viewModel.progressState.observe(viewLifecycleOwner) { handleLoadingState(it) }
        toolbarModel.doneEvent.observe(viewLifecycleOwner) { forwardExitEvent(it) }
        viewModel.submitSuccess.observe(viewLifecycleOwner) { handleFeedbackSent(it) }
        // A login prompt from the view model is not shown here; it is passed on as
        // navigationRequested.
        viewModel.showLoginPrompt.observe(viewLifecycleOwner) { forwardCloseEvent(it) }
    }

    private fun forwardCloseEvent(flag: Boolean) {
        if (flag)
            navigationRequested.setValue(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setUpBinding(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
