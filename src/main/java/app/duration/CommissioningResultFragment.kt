/*
 * Shows the commissioning result for the ValveDevice passed in the arguments, binding a toolbar
 * model and a CommissioningViewModel built from that device into one data-binding layout.
 * onCreateView must read the arguments, bind and then observe in that order, because binding
 * creates the view models that observeViewModels dereferences with !!. The shared
 * CommissioningPoller state is forwarded into statusEvent, and boolean flags from the two view
 * models are relayed into this fragment's own event LiveData whenever they turn true.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.ble.gcs.CommissioningPoller
import app.databinding.ScrollFormBinding
import app.product.ValveDevice
import app.viewmodel2.CommissioningViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

class CommissioningResultFragment : BaseFragment() {

    private var toolbarViewModel: ToolbarViewModel? = null
    private var resultViewModel: CommissioningViewModel? = null

    private var productModel: ValveDevice? = null

    private var binding: ScrollFormBinding? = null
    private var commissioningState = 0

    private val successEvent = MutableLiveData(false)
    private val failureEvent = MutableLiveData(false)
    val backEvent = MutableLiveData<Boolean>()
    val finishEvent = MutableLiveData<Boolean>()
    val statusEvent = MutableLiveData<Int?>()
    private val retryEvent = MutableLiveData(false)
    private val cancelEvent = MutableLiveData(false)

    /**
     * With no arguments bundle, productModel stays null and commissioningState stays 0; a null
     * productModel leaves resultViewModel null, so observeViewModels' !! would throw, and the
     * bundle must carry PRODUCT_MODEL.
     */
    private fun readArguments() {
        arguments?.let { bundle ->
            productModel = bundle.getParcelable("PRODUCT_MODEL")
            commissioningState = bundle.getInt("COMMISSIONING_STATE")

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
        bindLayout(inflater, container)
        observeViewModels()
        return binding!!.root
    }


    fun bindLayout(inflater: LayoutInflater, container: ViewGroup?) {
        // Inflated with attachToRoot false, because the fragment manager attaches the root that
        // onCreateView returns.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_result_commissioning, container, false)
        resultViewModel = productModel?.let { CommissioningViewModel(it) }
        // Back button is hidden and the title is blank, so the screen can only be left through the
        // result model's controls or doneEvent.
        toolbarViewModel = ToolbarViewModel().apply {
            backVisible.set(false)
            setTitle("")
        }
        // executePendingBindings applies both variables immediately instead of on the next frame,
        // so the view is filled before it is returned.
        binding!!.apply {
            viewModel = toolbarViewModel
            scrollModel = resultViewModel

        }.executePendingBindings()

    }

    fun observeViewModels() {

        resultViewModel!!.apply {
            // The step is set from the argument state before the poller is observed, so the first
            // screen reflects the state handed in.
            setStep(commissioningState)
            // Observing with viewLifecycleOwner ends the subscription when the view is destroyed,
            // so a recreated view does not add duplicate observers.
            CommissioningPoller.commissioningState.observe(viewLifecycleOwner,
                Observer(::forwardStatus)
            )
        }
        toolbarViewModel!!.apply {
            doneEvent.observe(viewLifecycleOwner, ::onSuccessSignal)
        }
        resultViewModel!!.apply {
            skipVisible.observe(viewLifecycleOwner, ::onFailureSignal)
            cancelVisible.observe(viewLifecycleOwner, ::onBackSignal)
            retryVisible.observe(viewLifecycleOwner, ::onFinishSignal)
        }
    }

    /**
     * A state of 0 is dropped; any other value, null included, is passed on, so a poller state of
     * 3 sets statusEvent to 3.
     */
    private fun forwardStatus(state: Int?) {
        when (state) {
            0 -> {}
            else -> statusEvent.setValue(state)
        }
    }

    /**
     * Only a true flag is relayed; false is ignored, so these events are only ever set to true
     * here.
     */
    private fun onSuccessSignal(flag: Boolean) {
       if(true==flag) successEvent.setValue(true)
    }

    private fun onFailureSignal(flag: Boolean) {
        if(true==flag) failureEvent.setValue(true)
    }

    private fun onBackSignal(flag: Boolean) {
        if(true==flag) finishEvent.setValue(true)
    }

    private fun onFinishSignal(flag: Boolean) {
        if(true==flag) backEvent.setValue(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
