/*
 * Runs an outlet setup screen for a valve device: it inflates a data-bound layout and binds it to
 * a per-screen OutletSetupViewModel and a ToolbarViewModel. Events from those models are relayed
 * into local LiveData flags or into the activity-scoped ToggleViewModel. The saved, failed and
 * loading flags are watched by this fragment itself, so setting one to true triggers an action and
 * the handler then resets the flag. Public getters expose the flags and the received link to other
 * code.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.observe
import app.base.LoaderFragment
import app.databinding.FragmentOutletSetupBindingBase
import app.model3.WebsiteLink
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.OutletSetupViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class OutletSetupFragment : LoaderFragment() {
    private var productModel: ValveDevice? = null
    private var outletViewModel: OutletSetupViewModel? = null
    private var toolbarModel: ToolbarViewModel? = null
    private var binding: FragmentOutletSetupBindingBase? = null
    private val viewModel by activityViewModels<ToggleViewModel>()

    private val loading = MutableLiveData(false)
    private val ready = MutableLiveData(false)
    private val saved = MutableLiveData(false)
    private val failed = MutableLiveData(false)
    private val connected = MutableLiveData(false)
    private val disconnected = MutableLiveData(false)
    private val result = MutableLiveData<WebsiteLink>()
    /**
     * Replaced by readArguments; Bundle.getInt yields 0 when arguments exist but lack UI_PORT.
     */
    private var uiPort = 1
    /**
     * Alias for the activity-scoped model, so the setX(true) calls below change state shared
     * across the activity.
     */
    private val setupModel get() = viewModel

    private fun readArguments() {
        arguments?.let {
            productModel = it.getParcelable<ValveDevice>("PRODUCT_MODEL")
            uiPort = it.getInt("UI_PORT")
        }
    }

    /**
     * 0 shows the wait loader and 1 dismisses it; null and any other value are ignored.
     */
    private fun onWaitStateChanged(state: Int?) {
        when (state) {
            0 -> {
                showLoader(getString(R.string.please_wait))
            }
            1 -> {
                dismissLoader()
            }
        }
    }

    /**
     * Writing false re-triggers this observer, but false is ignored, so the reset cannot loop.
     */
    private fun onSaveRequested(accept: Boolean) {
        if (accept) {
            outletViewModel!!.onSetupStart()
            saved.value = false
        }
    }

    private fun onRetryRequested(accept: Boolean) {
        if (accept) {
            outletViewModel!!.onSetupStart()
            failed.value = false
        }
    }

    /**
     * Posting null clears navigationEvent; the null that then arrives is skipped by the let.
     */
    private fun onResultReceived(result: WebsiteLink?) {
        result?.let {
            this.result.postValue(it)
            outletViewModel!!.navigationEvent.postValue(null)
        }
    }

    /**
     * Only true acts; null and false are ignored, so the trailing false re-arms the flag without
     * looping.
     */
    private fun onLoadingRequested(accept: Boolean?) {
        if (accept == true) {
            outletViewModel!!.refreshSwapState()
            this.loading.postValue(false)
        }
    }

    /**
     * Comparing with == true treats a null swapState like false, so setup carries on to ready.
     */
    private fun onConnectionChecked(done: Boolean) {
        if (done) {
            if (outletViewModel!!.swapState.get() == true)
                showDialogThenGoBack()
            else
                ready.postValue(true)
        }
    }

    private fun onPairStarted(start: Boolean) {
        if (start) {
            setupModel.setLoading(true)
        }
    }

    private fun onUnpairStarted(start: Boolean) {
        if (start) {
            setupModel.setConnected(true)
        }
    }

    private fun onScanStarted(start: Boolean) {
        if (start) {
            setupModel.setDialogVisible(true)
        }
    }

    private fun onTestStarted(start: Boolean) {
        if (start) {
            setupModel.setRefreshing(true)
        }
    }

    /**
     * Only true is forwarded, and nothing here resets connected to false.
     */
    private fun onConnectedChanged(done: Boolean) {
        if (done)
            connected.postValue(true)
    }

    private fun onDisconnectedChanged(done: Boolean) {
        if (done)
            disconnected.postValue(true)
    }

    private fun onResetStarted(start: Boolean) {
        if (start) {
            setupModel.setError(true)
        }
    }

    fun getLoading() = loading
    fun getResult() = result

    fun getReady() = ready
    fun getSaved() = saved
    fun getConnected() = connected
    fun getDisconnected() = disconnected
    fun getFailed() = failed

    /**
     * PRODUCT_MODEL must be present: without it outletViewModel stays null and observeViewModels
     * fails on its !!.
     */
    private fun setupBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_outlet_setup, container, false)
        outletViewModel = productModel?.let { OutletSetupViewModel(it, uiPort) }
        toolbarModel = ToolbarViewModel()
        toolbarModel!!.backVisible.set(true)
        val instance = ApplicationController.getAppContext()!!
        toolbarModel!!.setTitle(instance.getString(R.string.outlet_setup))
        binding!!.setViewModel(toolbarModel)
        binding!!.setPresenter(outletViewModel)
        // Applies bindings at once so the returned root already shows both models.
        binding!!.executePendingBindings()
    }

    private fun observeViewModels() {
        // Each timeout or done event from the setup model maps to one handler; scoping to
        // viewLifecycleOwner stops delivery once the view is destroyed.
        outletViewModel!!.progressState.observe(viewLifecycleOwner, ::onWaitStateChanged)
        toolbarModel!!.doneEvent.observe(viewLifecycleOwner, ::onConnectionChecked)
        outletViewModel!!.swipeTimeoutEvent.observe(viewLifecycleOwner, ::onPairStarted)
        outletViewModel!!.readTimeoutEvent.observe(viewLifecycleOwner, ::onUnpairStarted)
        outletViewModel!!.writeTimeoutEvent.observe(viewLifecycleOwner, ::onScanStarted)
        outletViewModel!!.outletTimeoutEvent.observe(viewLifecycleOwner, ::onTestStarted)
        outletViewModel!!.outletDoneEvent.observe(viewLifecycleOwner, ::onConnectedChanged)
        outletViewModel!!.configTimeoutEvent.observe(viewLifecycleOwner, ::onDisconnectedChanged)
        outletViewModel!!.loadingEvent.observe(viewLifecycleOwner, ::onResetStarted)
        saved.observe(viewLifecycleOwner, ::onSaveRequested)
        failed.observe(viewLifecycleOwner, ::onRetryRequested)
        outletViewModel!!.navigationEvent.observe(viewLifecycleOwner, ::onResultReceived)
        loading.observe(viewLifecycleOwner, ::onLoadingRequested)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters: the view model is built from the parsed arguments, and the observers
        // dereference it.
        readArguments()
        setupBinding(inflater, container)
        observeViewModels()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
