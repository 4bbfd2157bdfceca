/*
 * Runs a product restart and factory reset screen. It inflates the layout, then builds a toolbar
 * model and a PlatinumResetViewModel from a Retrofit-created PlatformApiCall and the product
 * passed in the arguments. It turns view-model signals into its own LiveData flags, which callers
 * reach through the getters. Restart and factory reset requests arrive as true values on two event
 * LiveData. Their observers check connectivity, then either call startValveReset with a mode
 * string or raise bluetoothPermissionDenied, and clear the event again.
 */
package app.platinum.reset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsLogger
import app.base.LoaderFragment
import app.databinding.ItemCardBinding
import app.device.PlatinumConfigurationResponse
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import app.network.NetworkUtils
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

/**
 * Fragment that manages platinum product restart and factory reset operations.
 */
class PlatinumResetFragment : LoaderFragment() {
    /**
     * Non-null only between setupView and onDestroyView; the observers and onCreateView
     * dereference it with !! in that window.
     */
    private var binding: ItemCardBinding? = null
    private var viewModel: PlatinumResetViewModel? = null
    private var headerViewModel: ToolbarViewModel? = null
    private var productModel: ValveDevice? = null

    private val homeEnabled = MutableLiveData(false)
    private val bluetoothPermission = MutableLiveData(false)

    /**
     * Both request events work as one-shot triggers: their observers set them back to false after
     * handling, so a later true fires again.
     */
    private val productRestartEvent = MutableLiveData(false)
    private val factoryResetEvent = MutableLiveData(false)
    private val bluetoothPermissionDenied = MutableLiveData(false)
    private val resetStarted = MutableLiveData(false)
    private val bluetoothOff = MutableLiveData(false)
    private val navigateHp = MutableLiveData(false)
    private val resetComplete = MutableLiveData(false)
    private val resetStateEvent = MutableLiveData<PlatinumConfigurationResponse?>()

    /**
     * The getters hand out the mutable LiveData itself, so outside code can both observe these
     * flags and set them.
     */
    fun getBluetoothPermissionDenied(): MutableLiveData<Boolean> = bluetoothPermissionDenied
    fun getHomeEnabled(): MutableLiveData<Boolean> = homeEnabled
    fun getFactoryResetEvent(): MutableLiveData<Boolean> = factoryResetEvent
    fun getProductRestartEvent(): MutableLiveData<Boolean> = productRestartEvent
    fun getResetComplete(): MutableLiveData<Boolean> = resetComplete
    fun getResetState(): MutableLiveData<PlatinumConfigurationResponse?> = resetStateEvent
    fun getResetStarted(): MutableLiveData<Boolean> = resetStarted
    fun getBluetoothPermission(): MutableLiveData<Boolean> = bluetoothPermission
    fun getBluetoothOff(): MutableLiveData<Boolean> = bluetoothOff
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The order matters: setupView passes productModel into the view model, and
        // observeViewModel needs viewModel and headerViewModel to exist already.
        readArguments()
        setupView(inflater, container)
        observeViewModel()
        return binding!!.root
    }

    private fun readArguments() {
        // With no argument, productModel stays null and is passed to the view model as null.
        productModel = arguments?.getParcelable("PRODUCT_MODEL")
    }

    private fun setupView(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_platinum_reset,
            container,
            false
        )

        headerViewModel = ToolbarViewModel()
        val title = ApplicationController.appContext!!.getString(R.string.factory_reset)
        headerViewModel!!.setTitle(title)
        binding!!.viewModel = headerViewModel

        val retrofit = createRetrofit()
        val apiService = retrofit.create(PlatformApiCall::class.java)
        viewModel = PlatinumResetViewModel(apiService, productModel)
        binding!!.card = viewModel
        // Applies the bound title and card values at once instead of on the next frame.
        binding!!.executePendingBindings()
    }

    private fun observeViewModel() {
        // Only a true value enables home; false leaves homeEnabled unchanged.
        headerViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            if (it == true) {
                homeEnabled.setValue(true)
            }
        }
        // 0 shows the restart loader, 1 dismisses it
        viewModel!!.errorCode.observe(viewLifecycleOwner) {
            // Any code other than 0 or 1 falls through the when and does nothing.
            when (it) {
                0 -> showLoader(getString(R.string.please_wait_product_restarting))
                1 -> dismissLoader()
            }
        }

        viewModel!!.resetSucceeded.observe(viewLifecycleOwner) {
            if (it == true) {
                // Logs through the analytics logger before signalling bluetoothPermission.
                AnalyticsLogger.logResetSetting(
                    initAnalytics(requireActivity()), 81
                )
                bluetoothPermission.setValue(true)
            }
        }

        // Only true is forwarded; loading going false does not reset resetStarted.
        viewModel!!.loading.observe(viewLifecycleOwner) {
            if (it == true) {
                resetStarted.setValue(true)
            }
        }

        viewModel!!.errorShown.observe(viewLifecycleOwner) {
            if (it == true) {
                navigateHp.setValue(true)
            }
        }
        viewModel!!.resetRequested.observe(viewLifecycleOwner) {
            if (it == true) {
                // Logs the factory reset, then signals bluetoothOff.
                AnalyticsLogger.logFactoryReset(
                    initAnalytics(requireActivity()), 81
                )
                bluetoothOff.setValue(true)
            }
        }
        productRestartEvent.observe(viewLifecycleOwner) {
            if (it == true) {
                // Without a connection, the reset request is not sent and the denial flag is
                // raised instead.
                if (NetworkUtils.isConnected(requireActivity())) {
                    viewModel!!.startValveReset("productRestart")
                } else {
                    bluetoothPermissionDenied.setValue(true)
                }
                // This setValue re-enters the observer with false, which the if ignores.
                productRestartEvent.setValue(false)
            }
        }
        factoryResetEvent.observe(viewLifecycleOwner) {
            if (it == true) {
                if (NetworkUtils.isConnected(requireActivity())) {
                    viewModel!!.startValveReset("factoryReset")
                } else {
                    bluetoothPermissionDenied.setValue(true)
                }
                // Cleared the same way as productRestartEvent, so the next true starts another
                // reset.
                factoryResetEvent.setValue(false)
            }
        }
        resetComplete.observe(viewLifecycleOwner) {
            if (it == true) {
                // Feeds the errorCode observer above. Example: resetComplete true gives errorCode
                // 1, which calls dismissLoader, then resetStarted is set true and resetComplete is
                // posted back to false.
                viewModel!!.errorCode.setValue(1)
                resetStarted.setValue(true)
                // postValue queues the clear for a later main-thread pass instead of re-entering
                // this observer right away.
                resetComplete.postValue(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone while the fragment may live on, so the binding reference is dropped
        // here.
        binding = null
    }
}
