/*
 * Drives a remote-button setup screen for one ValveDevice. The device comes from the arguments,
 * and a ShowerViewModel is built around it. That view model's events are either forwarded to
 * public LiveData flags or turned into state changes on a ToggleViewModel shared with the
 * activity. onCreateView must read the argument first, then bind, then observe, because
 * setUpBinding builds the view model from product and observeViewModel dereferences it with !!.
 * Three public flags work the other way: setting testRequested, saveRequested or retryRequested to
 * true makes the fragment act on its view model and then clear the flag.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.FragmentRemoteButtonSetupBinding
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.ShowerViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class RemoteButtonSetupFragment : BaseFragment() {

    private lateinit var binding: FragmentRemoteButtonSetupBinding
    private var viewModel: ShowerViewModel? = null
    private lateinit var toolbarModel: ToolbarViewModel
    private var product: ValveDevice? = null

    val startRequested = MutableLiveData(false)
    val retryRequested = MutableLiveData(false)
    val testRequested = MutableLiveData(false)
    val doneRequested = MutableLiveData(false)
    val saveRequested = MutableLiveData(false)

    // Shared with the hosting activity
    private val viewModelLazy: Lazy<ToggleViewModel> = activityViewModels()

    /**
     * Resolves the activity-scoped ToggleViewModel on first use; it is called only from observers,
     * after the fragment is attached.
     */
    private fun getViewModel() = viewModelLazy.value

    private fun readProductArgument() {
        // Without arguments, or without a PRODUCT_MODEL entry, product stays null and so does
        // viewModel.
        arguments?.let { product = it.getParcelable("PRODUCT_MODEL") }
    }

    private fun setUpBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_remote_button_setup, container, false)
        viewModel = product?.let { ShowerViewModel(it) }
        toolbarModel = ToolbarViewModel().apply {
            backVisible.set(true)
            setTitle(ApplicationController.getAppContext()!!.getString(R.string.remote_button_setup))
        }
        binding.viewModel = toolbarModel
        binding.settingsViewModel = viewModel
        binding.executePendingBindings()
    }

    private fun handleLoadingState(state: Int?) {
        when (state) {
            0 -> showLoader(getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }

    private fun forwardStartEvent(flag: Boolean) {
        if (flag)
            startRequested.setValue(true)
    }

    private fun handleSetupReady(flag: Boolean?) {

        if (flag == true) {
            // Reapplies the view model's current outletState and resets saveRequested, which
            // notifies this observer again with false and stops there.
            viewModel!!.apply {
                val state = outletState
                applyOutletState(state)
                saveRequested.setValue(false)
            }
        }
    }

    private fun handleRetryDone(flag: Boolean) {

        if (flag) {
            viewModel!!.sendOrDeferCommand()
            // Clearing the flag means an observer attached to a later view, which receives the
            // latest value, does not send the command again.
            retryRequested.setValue(false)
        }
    }

    private fun forwardNextStep(flag: Boolean) {
        if (flag) getViewModel().setLoading(true)
    }

    private fun forwardCancelStep(flag: Boolean) {
        if (flag) getViewModel().setConnected(true)
    }

    private fun forwardSaveStep(flag: Boolean) {
        if (flag) getViewModel().setDialogVisible(true)
    }

    private fun forwardTestStep(flag: Boolean) {
        if (flag) getViewModel().setRefreshing(true)
    }

    private fun forwardDoneEvent(flag: Boolean) {
        if (flag) doneRequested.setValue(true)
    }

    private fun handleRemoteSetupResult(flag: Boolean) {

        if (flag) {
            getViewModel().setError(true)
            // Setting the event back to false notifies both toggleCompleteEvent observers again;
            // with false, neither forwardNextStep nor this method acts.
            viewModel!!.toggleCompleteEvent.setValue(false)
        }
    }

    private fun observeViewModel() {

        viewModel!!.progressStep.observe(viewLifecycleOwner) { handleLoadingState(it) }
        toolbarModel.doneEvent.observe(viewLifecycleOwner) { forwardStartEvent(it) }
        // toggleCompleteEvent has two observers: this one marks the shared model as loading, and
        // the one registered below marks it as errored and clears the event.
        viewModel!!.toggleCompleteEvent.observe(viewLifecycleOwner) { forwardNextStep(it) }
        viewModel!!.readFailureEvent.observe(viewLifecycleOwner) { forwardCancelStep(it) }
        viewModel!!.commandErrorEvent.observe(viewLifecycleOwner) { forwardSaveStep(it) }
        viewModel!!.timeoutEvent.observe(viewLifecycleOwner) { forwardTestStep(it) }
        viewModel!!.commandSentEvent.observe(viewLifecycleOwner) { forwardDoneEvent(it) }
        viewModel!!.toggleCompleteEvent.observe(viewLifecycleOwner) { handleRemoteSetupResult(it) }

        testRequested.observe(viewLifecycleOwner) { handleRetryRequest(it) }
        saveRequested.observe(viewLifecycleOwner) { handleSetupReady(it) }
        retryRequested.observe(viewLifecycleOwner) { handleRetryDone(it) }
    }

    private fun handleRetryRequest(flag: Boolean) {

        if (flag) {
            viewModel!!.sendOrDeferCommand()
            testRequested.setValue(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        readProductArgument()
        setUpBinding(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
