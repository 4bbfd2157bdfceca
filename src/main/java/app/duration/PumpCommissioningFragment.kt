package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.ble.gcs.CommissioningPoller
import app.databinding.ButtonDialogBinding
import app.product.ValveDevice
import app.viewmodel2.ModeImageViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

/**
 * The pump step of a Bluetooth product's commissioning: its button cancels it (writes state 5 to the
 * product), and the state the view model reports, or success (4) read from the product once its
 * pump step ends, is handed on as progressValue.
 */
class PumpCommissioningFragment : BaseFragment() {

    val progressValue = MutableLiveData<Int>()
    private var viewModel: ModeImageViewModel? = null
    private var binding: ButtonDialogBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val product = requireArguments().getParcelable<ValveDevice>("PRODUCT_MODEL")!!
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pump_commissioning, container, false)
        viewModel = ModeImageViewModel(product)
        val toolbarModel = ToolbarViewModel()
        toolbarModel.backVisible.set(false)
        toolbarModel.setTitle("")
        binding!!.setManager(toolbarModel)
        binding!!.setModel(viewModel)
        binding!!.executePendingBindings()
        viewModel!!.progressEvents.observe(viewLifecycleOwner) { step -> step?.let { progressValue.setValue(it) } }
        // The product ends its pump step by itself: success (4), read by the poller, is handed on too.
        CommissioningPoller.commissioningState.observe(viewLifecycleOwner) { state ->
            if (state == 4) progressValue.setValue(state)
        }
        // 0 shows the loader, 1 hides it
        viewModel!!.commandState.observe(viewLifecycleOwner) { state ->
            when (state) {
                0 -> showLoader(getString(R.string.please_wait))
                1 -> dismissLoader()
            }
        }
        return binding!!.root
    }
}
