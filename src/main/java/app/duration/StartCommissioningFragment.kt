/*
 * Shows the start of commissioning for a product passed in the arguments. It looks up the BLE IO
 * queue for the product's host address, binds a StartCommissioningViewModel and a toolbar with an
 * empty title, and starts CommissioningPoller with the product and that queue. The poller's shared
 * state and the view model's flags are passed into this fragment's own LiveData, which only ever
 * receive true or an error code. The view model's queue state shows or hides the loader.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.ble.gcs.BleIoQueue
import app.ble.gcs.CommissioningPoller
import app.base.BaseFragment
import app.databinding.ContentBinding
import app.network2.BleIOManager
import app.product.ValveDevice
import app.viewmodel2.StartCommissioningViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

/**
 * Fragment showing the start of commissioning
 */
class StartCommissioningFragment : BaseFragment() {

    private var viewModel: ToolbarViewModel? = null
    private var productModel: ValveDevice? = null
    private var session: BleIoQueue? = null
    private var binding: ContentBinding? = null
    private var startViewModel: StartCommissioningViewModel? = null
    /**
     * These are public signals set by the handlers below. errorCode has no value until a state
     * other than 0 or 4 arrives.
     */
    val connectedFlag = MutableLiveData<Boolean>(false)
    val readyFlag = MutableLiveData<Boolean>(false)
    val doneFlag = MutableLiveData<Boolean>(false)
    val finishedFlag = MutableLiveData<Boolean>(false)
    val errorCode = MutableLiveData<Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        loadSession()
        inflateBinding(inflater, container)
        observeViewModel()
        // Polling starts only when both the product and its queue were found, and only after the
        // observers are registered.
        productModel?.let {
            session?.let { hosted ->
                CommissioningPoller.startPolling(it, hosted)
            }
        }
        return binding!!.root
    }

    private fun loadSession() {
        arguments?.let { bundle ->
            productModel = bundle.getParcelable("PRODUCT_MODEL")
            // productModel!! throws when the bundle exists but has no PRODUCT_MODEL entry.
            session = BleIOManager.getInstance(context)!!
                .getQueue(productModel!!.hostAddress)
        }
    }

    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!,
            R.layout.fragment_start_commissioning, container, false)
        // This stays null when there is no product, and observeViewModel's startViewModel!! then
        // throws, so the product argument is required.
        startViewModel = productModel?.let {
            StartCommissioningViewModel(it)
        }
        viewModel = ToolbarViewModel()
        viewModel!!.setTitle("")
        binding!!.viewModel = viewModel
        binding!!.contentModel = startViewModel
        binding!!.executePendingBindings()
    }

    fun observeViewModel() {
        CommissioningPoller.commissioningState.observe(viewLifecycleOwner, ::onErrorChanged)
        viewModel!!.doneEvent.observe(viewLifecycleOwner, ::onConnectedChanged)
        startViewModel!!.configuredFlag.observe(viewLifecycleOwner, ::onReadyChanged)
        startViewModel!!.failedFlag.observe(viewLifecycleOwner, ::onDoneChanged)
        startViewModel!!.readyFlag.observe(viewLifecycleOwner, ::onFinishedChanged)
        startViewModel!!.queueStateLive.observe(viewLifecycleOwner, ::onProgressChanged)
    }

    private fun onErrorChanged(errorCode: Int?) {
        // Every state other than 0 and 4 is forwarded as an error, including null. For example, 3
        // sets errorCode to 3, while 4 leaves it unchanged.
        if (errorCode != 0 && errorCode != 4) {
            this.errorCode.setValue(errorCode)
        }
    }

    private fun onConnectedChanged(done: Boolean?) {
        if (done == true) {
            this.connectedFlag.setValue(true)
        }
    }

    private fun onReadyChanged(done: Boolean?) {
        if (done == true) {
            this.readyFlag.setValue(true)
        }
    }

    private fun onDoneChanged(done: Boolean?) {
        if (done == true) {
            this.doneFlag.setValue(true)
        }
    }

    private fun onFinishedChanged(done: Boolean?) {
        if (done == true) {
            this.finishedFlag.setValue(true)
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
