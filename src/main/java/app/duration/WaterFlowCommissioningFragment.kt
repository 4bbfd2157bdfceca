/*
 * Runs the water flow commissioning screen for a product passed in the arguments. It binds a
 * WaterFlowCommissioningViewModel together with a toolbar that hides its back button and has no
 * title. The view model's visibility flags and the shared CommissioningPoller state are passed
 * into this fragment's public LiveData, and step carries both the poller states and the fixed
 * value 5 for success. The view model's load state shows or hides the loader.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.ble.gcs.CommissioningPoller
import app.base.BaseFragment
import app.databinding.FragmentWaterFlowCommissioningBinding
import app.product.ValveDevice
import app.viewmodel2.WaterFlowCommissioningViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

/**
 * Fragment showing the water flow commissioning steps
 */
class WaterFlowCommissioningFragment : BaseFragment() {

    private var viewModel: WaterFlowCommissioningViewModel? = null
    private var productModel: ValveDevice? = null
    private var binding: FragmentWaterFlowCommissioningBinding? = null
    /**
     * Cleared by the first poller state received and never set again, so it lasts for the whole
     * fragment instance rather than for each view.
     */
    private var firstLoad = true
    private val busy = MutableLiveData<Boolean>(false)
    val finished = MutableLiveData<Boolean>(false)
    val stageTwoDone = MutableLiveData<Boolean>(false)
    val stageThreeDone = MutableLiveData<Boolean>(false)
    private val pending = MutableLiveData<Boolean>()
    val step = MutableLiveData<Int>()
    private val lastError = MutableLiveData<Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        loadProductModel()
        inflateBinding(inflater, container)
        observeViewModel()
        return binding!!.root
    }

    private fun loadProductModel() {
        arguments?.let { bundle ->
            productModel = bundle.getParcelable("PRODUCT_MODEL")
        }
    }

    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!,
            R.layout.fragment_water_flow_commissioning, container, false)
        // This is null when there is no product argument, and observeViewModel then throws on
        // viewModel!!, so the argument is required.
        viewModel = productModel?.let {
            WaterFlowCommissioningViewModel(it)
        }
        val toolbarModel = ToolbarViewModel()
        toolbarModel.backVisible.set(false)
        toolbarModel.setTitle("")
        binding!!.viewModel = toolbarModel
        binding!!.scrollViewModel = viewModel
        binding!!.executePendingBindings()
    }

    fun observeViewModel() {
        viewModel!!.doneVisible.observe(viewLifecycleOwner, ::onFinishedChanged)
        viewModel!!.successVisible.observe(viewLifecycleOwner, ::onReadyChanged)
        CommissioningPoller.commissioningState.observe(viewLifecycleOwner, ::onStepChanged)
        viewModel!!.retryExhausted.observe(viewLifecycleOwner, ::onStageThreeChanged)
        viewModel!!.failureVisible.observe(viewLifecycleOwner, ::onStageTwoChanged)
        viewModel!!.loadState.observe(viewLifecycleOwner, ::onProgressChanged)
    }

    private fun onFinishedChanged(finished: Boolean) {
        if (finished) {
            this.finished.setValue(true)
        }
    }

    private fun onReadyChanged(done: Boolean) {
        if (done) {
            // Success uses the value 5 on the shared step LiveData, so observers of step see it
            // alongside the poller states.
            step.setValue(5)
        }
    }

    // The first state delivered on subscription is skipped
    private fun onStepChanged(step: Int?) {
        // LiveData hands a new observer its current value on subscription, and that stale state is
        // dropped here. Later states are forwarded except 4: for example, 2 then 3 then 4 produces
        // only step 3. After the view is recreated, firstLoad is already false, so nothing is
        // skipped.
        if (firstLoad) {
            firstLoad = false
        } else if (step != 4) {
            this.step.setValue(step)
        }
    }

    private fun onStageThreeChanged(pending: Boolean) {
        if (pending) {
            this.stageThreeDone.setValue(true)
        }
    }

    private fun onStageTwoChanged(pending: Boolean) {
        if (pending) {
            this.stageTwoDone.setValue(true)
        }
    }

    // 0 shows the loader, 1 hides it
    private fun onProgressChanged(step: Int?) {
        // Any other value, including null, leaves the loader as it is.
        when (step) {
            0 -> showLoader(getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
