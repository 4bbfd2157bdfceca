/*
 * Runs a factory reset screen for one device. It reads the device from the arguments, builds a
 * DeviceCommandViewModel for it and a titled ToolbarViewModel, binds both to the layout, and then
 * routes each view-model event to a handler. Progress codes drive a loading overlay, and
 * connection and write events set tracking flags and log analytics. Error and finish events are
 * forwarded to the activity-scoped ToggleViewModel. Packets are sent to the device when either
 * resetConfirmed or rebootEvent becomes true; both are public LiveData that this class only
 * observes.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsLogger
import app.base.BaseFragment
import app.databinding.HeaderRowBinding
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.DeviceCommandViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Factory reset screen for the product passed in the "PRODUCT_MODEL" argument.
 */
class ResetFragment : BaseFragment(){
    private var productModel: ValveDevice? = null
    private var checklistViewModel: ToolbarViewModel? = null
    private var resetViewModel: DeviceCommandViewModel? = null

    /**
     * Unlike the flags below, this one starts unset (null), so an observer receives nothing until
     * onStartEvent sets it to true.
     */
    val startEvent: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    private var binding: HeaderRowBinding? = null

    /**
     * These three start false, and this class only ever sets each of them to true, once its
     * matching event arrives.
     */
    val trackingDoneA: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val trackingDoneB: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val trackingDoneC: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    /**
     * These are observed below. The starting false is delivered when observation begins and is
     * ignored by the == true checks, so only a later true acts.
     */
    val resetAckEvent: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val rebootEvent: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    val resetConfirmed: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)


    /**
     * Scoped to the activity, so the dialog, refreshing and error state set here is shared with
     * other fragments of that activity.
     */
    private val viewModel by activityViewModels<ToggleViewModel>()

    /**
     * Maps progress codes: 0 shows the please-wait loader and 1 hides it. Any other value,
     * including null, leaves the loader as it is.
     */
    private fun handleStatus(status: Int?) {
        if (status == 0) {
            showLoader(getString(R.string.please_wait))
            return
        }
        if (status == 1) {
            dismissLoader()
            return
        }
    }

    /**
     * onRebootEvent also calls sendPackets, so either flag turning true sends the packets again.
     */
    private fun onResetConfirmed(_event: Boolean?) {
        if (_event == true) {
            resetViewModel!!.sendPackets()
        }
    }

    private fun onStartEvent(done: Boolean?) {
        if (done == true) {
            startEvent.setValue(true)
        }
    }

    private fun onDisconnectedEvent(done: Boolean?) {
        // tracking
        if (done == true) {
            // Needs productModel with a non-null typeValue.uiTypeId; the !! throws otherwise.
            AnalyticsLogger.logResetSetting(
                initAnalytics(requireActivity()),
                productModel?.typeValue?.uiTypeId!!
            )
            trackingDoneA.setValue(true)
        }
    }

    private fun onWriteSuccessEvent(done: Boolean?) {
        if (done == true) {
            trackingDoneB.setValue(true)
        }
    }

    /**
     * Write errors open the shared dialog rather than being handled in this class.
     */
    private fun onRebootRequest(_event: Boolean?) {
        if (_event == true) {
            viewModel.setDialogVisible(true)
        }
    }

    private fun onAckRequest(_event: Boolean?) {
        if (_event == true) {
            viewModel.setRefreshing(true)
        }
    }


    private fun onPairedEvent(done: Boolean?) {
        if (done == true) {
            // tracking
            AnalyticsLogger.logFactoryReset(
                initAnalytics(requireActivity()),
                productModel?.typeValue?.uiTypeId!!
            )
            // Set only after the log call returns, so a throw from the !! above leaves
            // trackingDoneC false.
            trackingDoneC.setValue(true)
        }
    }

    private fun onAckEvent(_event: Boolean?) {
        if (_event == true) {
            viewModel.setError(true)
        }
    }

    private fun onRebootEvent(done: Boolean?) {
        if (done == true) {
            resetViewModel!!.sendPackets()
        }
    }

    // create view model
    fun inflateLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        // Null when no PRODUCT_MODEL was read, and observeData then throws on resetViewModel!!. So
        // loadArguments must run first, and the argument is required.
        resetViewModel = productModel?.let { DeviceCommandViewModel(it) }
        checklistViewModel = ToolbarViewModel()
        checklistViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.factory_reset))

        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_reset,
            container,
            false
        )
        binding!!.headerItem = resetViewModel
        binding!!.viewModel = checklistViewModel
        // Applies the bindings at once, so the root returned from onCreateView is already
        // populated.
        binding!!.executePendingBindings()
    }

    fun loadArguments() {
        arguments?.let {
            productModel = it.getParcelable("PRODUCT_MODEL")
        }
    }

    /**
     * Each observer is tied to viewLifecycleOwner, so all of them are dropped with the view and
     * added again on the next onCreateView.
     */
    fun observeData() {
        resetViewModel!!.progress.observe(viewLifecycleOwner
        ) { status: Int? -> handleStatus(status) }

        checklistViewModel!!.doneEvent.observe(viewLifecycleOwner
        ) { done: Boolean? -> onStartEvent(done) }

        // tracking
        resetViewModel!!.disconnectedEvent.observe(viewLifecycleOwner
        ) { done: Boolean? -> onDisconnectedEvent(done) }
        resetViewModel!!.writeSuccessEvent.observe(viewLifecycleOwner
        ) { done: Boolean? -> onWriteSuccessEvent(done) }
        resetViewModel!!.writeErrorEvent.observe(viewLifecycleOwner
        ) { _event: Boolean? -> onRebootRequest(_event) }

        resetViewModel!!.finishedEvent.observe(viewLifecycleOwner
        ) { _event: Boolean? -> onAckRequest(_event) }

        resetViewModel!!.pairedEvent.observe(viewLifecycleOwner
        ) { done: Boolean? -> onPairedEvent(done) }
        resetAckEvent.observe(viewLifecycleOwner
        ) { _event: Boolean? -> onAckEvent(_event) }
        rebootEvent.observe(viewLifecycleOwner
        ) { done: Boolean? -> onRebootEvent(done) }

        resetConfirmed.observe(viewLifecycleOwner
        ) { _event: Boolean? -> onResetConfirmed(_event) }
    }


     override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        loadArguments()
        inflateLayout(inflater, container)
        observeData()
        return binding!!.root
    }


     override fun onDestroyView() {
        super.onDestroyView()
    }
}
