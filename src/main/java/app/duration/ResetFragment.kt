package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.v_2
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
     * Created with no initial value, unlike the flags below, which start at false.
     */
    val startEvent: v_2<Boolean?> = v_2<Boolean?>()

    private var binding: HeaderRowBinding? = null

    /**
     * Handlers in this class only ever set these to true.
     */
    val trackingDoneA: v_2<Boolean?> = v_2<Boolean?>(false)
    val trackingDoneB: v_2<Boolean?> = v_2<Boolean?>(false)
    val trackingDoneC: v_2<Boolean?> = v_2<Boolean?>(false)
    val resetAckEvent: v_2<Boolean?> = v_2<Boolean?>(false)
    val rebootEvent: v_2<Boolean?> = v_2<Boolean?>(false)
    val resetConfirmed: v_2<Boolean?> = v_2<Boolean?>(false)


    /**
     * Scoped to the hosting activity, so dialogVisible, refreshing and error set here are seen by
     * anything else sharing that activity's ToggleViewModel.
     */
    private val viewModel by activityViewModels<ToggleViewModel>()

    /**
     * Status 0 shows the loader and 1 dismisses it; null or any other value leaves the loader as
     * it is.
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
     * Sends on every true emission; onRebootEvent calls the same sendPackets, so both
     * resetConfirmed and rebootEvent trigger a send.
     */
    private fun onResetConfirmed(_event: Boolean?) {
        if (_event == true) {
            resetViewModel!!.sendPackets()
        }
    }

    private fun onStartEvent(done: Boolean?) {
        if (done == true) {
            startEvent.j(true)
        }
    }

    private fun onTrackingA(done: Boolean?) {
        // tracking
        if (done == true) {
            // Needs productModel with a non-null typeValue.uiType; the !! throws otherwise.
            AnalyticsLogger.logResetSetting(
                initAnalytics(requireActivity()),
                productModel?.typeValue?.uiType!!
            )
            trackingDoneA.j(true)
        }
    }

    private fun onTrackingB(done: Boolean?) {
        if (done == true) {
            trackingDoneB.j(true)
        }
    }

    private fun onRebootRequest(_event: Boolean?) {
        if (_event == true) {
            viewModel.dialogVisible = true
        }
    }

    private fun onAckRequest(_event: Boolean?) {
        if (_event == true) {
            viewModel.refreshing = true
        }
    }


    private fun onTrackingC(done: Boolean?) {
        if (done == true) {
            // tracking
            AnalyticsLogger.logFactoryReset(
                initAnalytics(requireActivity()),
                productModel?.typeValue?.uiType!!
            )
            trackingDoneC.j(true)
        }
    }

    private fun onAckEvent(_event: Boolean?) {
        if (_event == true) {
            viewModel.error = true
        }
    }

    private fun onRebootEvent(done: Boolean?) {
        if (done == true) {
            resetViewModel!!.sendPackets()
        }
    }

    // create view model
    fun inflateLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        // Stays null when the PRODUCT_MODEL argument is missing; observeData dereferences it with
        // !!, so the argument is required.
        resetViewModel = productModel?.let { DeviceCommandViewModel(it) }
        checklistViewModel = ToolbarViewModel()
        checklistViewModel!!.title = ApplicationController.getAppContext()!!.getString(R.string.factory_reset)

        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_reset,
            container,
            false
        )
        binding!!.headerItem = resetViewModel
        binding!!.viewModel = checklistViewModel
        binding!!.r()
    }

    fun loadArguments() {
        arguments?.let {
            productModel = it.getParcelable("PRODUCT_MODEL")
        }
    }

    fun observeData() {
        resetViewModel!!.progress.f(viewLifecycleOwner
        ) { status: Int? -> handleStatus(status) }

        checklistViewModel!!.doneEvent.f(viewLifecycleOwner
        ) { done: Boolean? -> onStartEvent(done) }

        // tracking
        resetViewModel!!.disconnectedEvent.f(viewLifecycleOwner
        ) { done: Boolean? -> onTrackingA(done) }
        resetViewModel!!.writeSuccessEvent.f(viewLifecycleOwner
        ) { done: Boolean? -> onTrackingB(done) }
        resetViewModel!!.writeErrorEvent.f(viewLifecycleOwner
        ) { _event: Boolean? -> onRebootRequest(_event) }

        resetViewModel!!.finishedEvent.f(viewLifecycleOwner
        ) { _event: Boolean? -> onAckRequest(_event) }

        resetViewModel!!.pairedEvent.f(viewLifecycleOwner
        ) { done: Boolean? -> onTrackingC(done) }
        // These three are the fragment's own fields, not resetViewModel's; each handler acts only
        // on true.
        resetAckEvent.f(viewLifecycleOwner
        ) { _event: Boolean? -> onAckEvent(_event) }
        rebootEvent.f(viewLifecycleOwner
        ) { done: Boolean? -> onRebootEvent(done) }

        resetConfirmed.f(viewLifecycleOwner
        ) { _event: Boolean? -> onResetConfirmed(_event) }
    }


     /**
      * loadArguments must run first: inflateLayout builds resetViewModel from productModel, and
      * observeData needs both view models created.
      */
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
