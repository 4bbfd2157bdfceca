/*
 * Drives the connect-a-smart-product screen: it reads the product passed in the arguments, builds
 * a PairingViewModel and a toolbar model for the layout, and records that provisioning has started
 * in DbPreferenceStore. Each LiveData of the pairing view model is passed through a small handler
 * into one of this fragment's own LiveData flags, which are only ever set to true here. When Wi-Fi
 * is reported as enabled, the system WifiManager is handed to the view model. When network details
 * arrive, they are saved as JSON and a ContextCache scan is started, and its results are searched
 * for the product's access point.
 */
package app.duration

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.base.BaseFragment
import app.databinding.FragmentConnectSmartProductBinding
import app.logging.AppLogger
import app.model3.ErrorInfo
import app.product.ValveDevice
import app.scan.ContextCache
import app.viewmodel2.PairingViewModel
import app.viewmodel2.ToolbarViewModel
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Guide the connection of new smart product
 */
class ConnectSmartProductFragment : BaseFragment() {

    private var viewModel: ToolbarViewModel? = null
    private var productModel: ValveDevice? = null
    private var binding: FragmentConnectSmartProductBinding? = null
    private var connectViewModel: PairingViewModel? = null
    /**
     * These public LiveData flags are written by the handlers below. Apart from their initial
     * values, nothing in this class sets them to false, so each one works as a one-way signal.
     */
    val noNetworkFound = MutableLiveData<Boolean>(false)
    val actFound = MutableLiveData<Boolean>()
    val deviceSsid = MutableLiveData<Int>()
    val connectedFlag = MutableLiveData<Boolean>()
    val pairedFlag = MutableLiveData<Boolean>()
    val wifiEnabled = MutableLiveData<Boolean>(false)
    val startedFlag = MutableLiveData<Boolean>(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // Order matters: inflateBinding dereferences productModel with !!, so the argument must be
        // loaded first, and observeViewModel needs the view models that inflateBinding creates.
        loadProductModel()
        inflateBinding(inflater, container)
        // Stores the string TRUE under PROVISION_STARTED each time the view is created.
        DbPreferenceStore.putString(ApplicationController.getContext()!!, "PROVISION_STARTED", "TRUE")

        observeViewModel()
        return binding!!.root
    }


    private fun loadProductModel() {
        // Without arguments, or without a PRODUCT_MODEL entry, productModel stays null and
        // inflateBinding throws.
        arguments?.let { bundle ->
            productModel = bundle.getParcelable("PRODUCT_MODEL")
        }

    }

    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!,
            R.layout.fragment_connect_smart_product, container,
            false)
        connectViewModel = PairingViewModel(productModel!!)
        viewModel = ToolbarViewModel()
        viewModel!!.setTitle(ApplicationController.getContext()!!.getString(R.string.connect_product))
        binding!!.viewModel = viewModel
        binding!!.setPairingViewModel(connectViewModel)
        binding!!.executePendingBindings()
    }

    fun observeViewModel() {
        connectViewModel!!.findingDevice.observe(viewLifecycleOwner, ::onScanStarted)
        connectViewModel!!.searching.observe(viewLifecycleOwner, ::onWifiEnabledChanged)
        connectViewModel!!.wifiDisabled.observe(viewLifecycleOwner, ::onNoNetworkChanged)
        connectViewModel!!.failure.observe(viewLifecycleOwner, ::onActFoundChanged)
        connectViewModel!!.networkLost.observe(viewLifecycleOwner, ::onPairedChanged)
        connectViewModel!!.wifiInfo.observe(viewLifecycleOwner, ::onNetworkDetailsSelected)
        connectViewModel!!.deviceDetail.observe(viewLifecycleOwner, ::onNetworkConnected)
        // The toolbar's done event is turned into the current pairing step, not into a Boolean
        // flag.
        viewModel!!.doneEvent.observe(viewLifecycleOwner, ::onSsidAvailable)
    }

    // Looks for the product's access point among the scanned networks
    private fun handleScanResults(scanResults: List<ScanResult>) {
        // An empty scan counts as no network found. Otherwise every SSID containing act-sio sets
        // actFound again, because the loop does not stop at the first match. noNetworkFound is set
        // only when nothing matched: for example, [home, act-sio-1] sets actFound once, while
        // [home] sets noNetworkFound.
        if (scanResults.isEmpty()) {
            noNetworkFound.setValue(true)
        } else {
            var found = false
            for (scanResult in scanResults) {
                if (scanResult.SSID.contains("act-sio")) {
                    found = true
                    actFound.setValue(true)
                }
            }
            if(!found) {
                noNetworkFound.setValue(true)
            }
        }
    }

    private fun bindWifiManager() {
        val wifiManager = requireActivity().getSystemService(Context.WIFI_SERVICE) as WifiManager
        connectViewModel!!.checkWifi(wifiManager)
    }

    private fun onScanStarted(started: Boolean?) {
        if (started == true) {
            connectViewModel!!.setStep(1)
        }
    }

    /**
     * Only a true value does anything: it records that Wi-Fi is on and passes the system
     * WifiManager into checkWifi. A false value is ignored.
     */
    private fun onWifiEnabledChanged(enabled: Boolean) {
        if (enabled) {
            wifiEnabled.setValue(true)
            bindWifiManager()
        }
    }

    private fun onNoNetworkChanged(empty: Boolean) {
        if (empty) {
            noNetworkFound.setValue(true)
        }
    }

    private fun onActFoundChanged(failed: Boolean) {
        if (failed) {
            actFound.setValue(true)
        }
    }

    private fun onPairedChanged(failed: Boolean?) {
        if (failed == true) {
            pairedFlag.setValue(true)
        }
    }

    private fun onNetworkDetailsSelected(wifiNetworkModel: ErrorInfo) {
        AppLogger.instance.warn("********** wifiNetworkModel" + wifiNetworkModel.code)
        val json = Gson().toJson(wifiNetworkModel)
        // The details are stored as Gson JSON under home_network_detail. The ContextCache is reset
        // before the listener is added and the scan is started, and each result list the listener
        // receives goes to handleScanResults.
        DbPreferenceStore.putString(ApplicationController.getContext(), "home_network_detail", json)
        ContextCache.getInstance(ApplicationController.getContext()!!).reset()
        ContextCache.getInstance(ApplicationController.getContext()!!).addListener { it ->
            handleScanResults(it)
        }.start()
    }

    private fun onNetworkConnected(wifiNetworkModel: ErrorInfo?) {
        AppLogger.instance.warn("********** wifiNetworkModel" + wifiNetworkModel?.description)
        connectedFlag.setValue(true)
    }

    private fun onSsidAvailable(done: Boolean) {
        if (done) {
            // Copies the value that the view model's observable pairingStep holds at the moment
            // done arrives.
            deviceSsid.setValue(connectViewModel!!.pairingStep.get())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
