package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.ble.gcs.MotorPositionPoller
import app.ble.gcs.PrimeDataPoller
import app.databinding.PlayerControlsBinding
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel2.ProductDetailViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Diagnostics screen for the device in the "PRODUCT_MODEL" argument.
 */
class DiagnosticsFragment : LoaderFragment() {

    private val productState = MutableLiveData<ValveDevice?>()
    private val progressVisible = MutableLiveData<Boolean>()
    private lateinit var binding: PlayerControlsBinding
    private var diagnosticsViewModel: ProductDetailViewModel? = null
    private lateinit var toolbarViewModel: ToolbarViewModel
    private var productModel: ValveDevice? = null

    private fun applyProgressVisibility(fragment: DiagnosticsFragment, stateCode: Int) {
        when (stateCode) {
            0 /* Loading */ -> fragment.showLoader(
                ApplicationController.getAppContext()!!.getString(R.string.please_wait)
            )

            1 /* Loaded */ -> fragment.dismissLoader()
        }
    }

    fun getProductState(): MutableLiveData<ValveDevice?> = productState

    fun getProgressVisible(): MutableLiveData<Boolean> = progressVisible

    fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        // Null when no product was passed. The non-null assertions in observeViewModel then throw.
        diagnosticsViewModel = productModel?.let { ProductDetailViewModel(it) }
        toolbarViewModel = ToolbarViewModel().apply {
            setTitle(ApplicationController.getAppContext()!!.getString(R.string.diagnostics))
        }

        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_diagnostics,
            container,
            false
        ) as PlayerControlsBinding

        binding.setPlayerState(diagnosticsViewModel)
        binding.setViewModel(toolbarViewModel)
        // Both seek bars start disabled on this screen.
        binding.progressSeekBar.isEnabled = false
        binding.seekBar.isEnabled = false
        binding.executePendingBindings()
    }

    fun readArguments() {
        arguments?.let {
            productModel = it.getParcelable("PRODUCT_MODEL")
        }
    }

    fun observeViewModel() {
        // Observe connection state changes
        diagnosticsViewModel!!.connectionState.observe(viewLifecycleOwner) { connectionInstance ->
            applyProgressVisibility(this@DiagnosticsFragment, connectionInstance)
        }

        // The pollers are shared objects. Binding to viewLifecycleOwner detaches these observers
        // when the view goes.
        with(PrimeDataPoller) {
            // Refresh the view model from the latest polled values
            primeData.observe(viewLifecycleOwner) {
                // Uses the poller's current value rather than the observer argument.
                diagnosticsViewModel!!.updateProduct(primeData.value)
            }
            statusData.observe(viewLifecycleOwner) {
                diagnosticsViewModel!!.setDeviceStatus(statusData.value)
            }
        }

        // ToolbarViewModel binding
        toolbarViewModel.doneEvent.observe(viewLifecycleOwner) { handleDone ->
            if (handleDone!!) {
                progressVisible.setValue(true)
            }
        }

        // Stop polling and publish the product when the view model asks to exit
        diagnosticsViewModel!!.resetEvent.observe(viewLifecycleOwner) { handleExit ->
            if (handleExit!! && OutletCommands.getDemonstrationMode() == "FALSE") {
                MotorPositionPoller.stopPolling()
                productState.setValue(productModel)
            }
        }

        // Observe motor position changes
        MotorPositionPoller.motorPosition.observe(viewLifecycleOwner) { handler ->
            if (handler != null && productModel!!.getFamily()!!.familyCode != 1) {
                diagnosticsViewModel!!.applyGcsData(handler)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
        bindLayout(inflater, container)
        observeViewModel()
        return binding.root
    }

    /* START: Lifecycle methods */
    override fun onResume() {
        // Runs on every resume under the same condition onDestroy uses to stop polling. Both
        // assert that the product and its family are non-null.
        if (OutletCommands.getDemonstrationMode() == "FALSE" && productModel!!.getFamily()!!.familyCode != 1) {
            diagnosticsViewModel!!.writeProduct(productModel)
        }

        super.onResume()
    }

    override fun onDestroy() {
        if (OutletCommands.getDemonstrationMode() == "FALSE" && productModel!!.getFamily()!!.familyCode != 1) {
            MotorPositionPoller.stopPolling()
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /* END: Lifecycle methods */
}
