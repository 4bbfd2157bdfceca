/*
 * Runs a Bluetooth LE scan and fills a product list view model with nearby valve devices that the
 * signed-in user has not paired yet. onCreateView inflates the binding, wires observers and starts
 * the first scan. The scan listener builds a ValveDevice for each named result and hands it to the
 * dispatch checks, which add it to the list. View model events then stop the scan and report
 * results outward through the public LiveData fields.
 */
package app.duration

import android.bluetooth.le.ScanResult
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.account.UserProfile
import app.base.LoaderFragment
import app.databinding.BaseProductSearchBinding
import app.analytics2.DbPreferenceStore
import app.db.PairedProductDao
import app.model3.WebsiteLink
import app.network2.BleScanner
import app.network2.ScanListener
import app.product.ValveDevice
import app.viewmodel2.ProductListViewModel
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class SearchProductFragment : LoaderFragment() {

    val connectedLiveData = MutableLiveData<Boolean>()
    val scanDoneLiveData = MutableLiveData<Boolean>()
    val deviceLiveData = MutableLiveData<ValveDevice?>()
    val errorLiveData = MutableLiveData<WebsiteLink>()
    private var bleScanner : BleScanner? = null
    private var binding: BaseProductSearchBinding? = null
    private var viewModel: ProductListViewModel? = null
    private var args: Bundle? = null
    /**
     * The error and finished callbacks both refresh the view model's view state; found devices go
     * to addProduct instead.
     */
    private val scanCallback = object : ScanListener {

        override fun onDeviceFound(name: String?, result: ScanResult?) {
            if (name != null && name.isNotEmpty()) {
                val device = result!!.device
                val scanRecord = result.scanRecord!!
                // Only the first advertised service UUID is used.
                val uuid = scanRecord.serviceUuids[0].toString()
                // The user profile is read back from JSON stored under "user_info", and its id
                // ties both the new device and the paired check to that user.
                val userId = Gson().fromJson(
                    DbPreferenceStore.getString(ApplicationController.context, "user_info", ""),
                    UserProfile::class.java
                )
                val valve = ValveDevice.CREATOR.create(device, name, uuid, userId.id!!)
                val dao = PairedProductDao(ApplicationController.context)
                // Only devices not yet paired to this user are offered
                if (!dao.isProductPaired(device.address, userId.id!!)) {
                    dispatchType1(valve)
                    dispatchCode63(valve)
                    dispatchCodes73To76(valve)
                    dispatchCode81(valve)
                }
            }
        }

        override fun onScanError(errorCode: Int) {
            viewModel!!.updateViewState()
        }

        override fun onScanFinished() {
            viewModel!!.updateViewState()
        }
    }

    /**
     * The four dispatch checks are independent, with no else between them, so a valve is passed to
     * addProduct once for each check it matches.
     */
    private fun dispatchType1(valve: ValveDevice) {
        if (valve.familyInfo!!.familyValue == 1) {
            viewModel!!.addProduct(valve)
        }
    }

    private fun dispatchCode63(valve: ValveDevice) {
        if (valve.typeValue!!.uiTypeId == 63) {
            viewModel!!.addProduct(valve)
        }
    }

    private fun dispatchCodes73To76(valve: ValveDevice) {
        // For example, a type id of 74 falls in the range, so the family code is set to 6 before
        // the valve is added.
        if (valve.typeValue!!.uiTypeId in 73..76) {
            valve.familyInfo!!.familyCode = 6
            viewModel!!.addProduct(valve)
        }
    }

    private fun dispatchCode81(valve: ValveDevice) {
        if (valve.typeValue!!.uiTypeId == 81) {
            valve.familyInfo!!.familyCode = 7
            viewModel!!.addProduct(valve)
        }
    }

    private fun startScan() {
        // Each call builds a new scanner and replaces the reference, so stopScan only reaches the
        // most recent one.
        bleScanner = ApplicationController.context?.let { BleScanner(it, 8000, scanCallback) }
        bleScanner!!.scan()
    }

    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_search_product, container, false)
        args = this.arguments
        viewModel = ProductListViewModel()
        viewModel!!.products!!.clear()
        // Loading is shown only when the arguments carry "BACK_VISIBLE" set to exactly "TRUE"; the
        // arguments bundle must be present.
        if (args!!.getString("BACK_VISIBLE") == "TRUE") {
           viewModel!!.loading.set(true)
        }
        binding!!.listViewModel = viewModel
        binding!!.executePendingBindings()
    }

    fun observeLiveData() {
        viewModel!!.progressEvent.observe(viewLifecycleOwner, Observer { enabled ->
            if (enabled) {
                startScan()
            }
        })

        // Any value from this event stops the scan and signals that scanning is done.
        viewModel!!.supportEvent.observe(viewLifecycleOwner, Observer {
            bleScanner!!.stopScan()
            scanDoneLiveData.postValue(true)
        })

        viewModel!!.addedEvent.observe(viewLifecycleOwner, Observer { valueAdded ->
            if (valueAdded) {
                // A device is forwarded only when the view model also holds a product; that stops
                // the scan, publishes the device, then signals connection.
                if (viewModel!!.productEvent.value != null) {
                    bleScanner!!.stopScan()
                    deviceLiveData.postValue(viewModel!!.productEvent.value)
                    connectedLiveData.postValue(true)
                }
            }
        })

        viewModel!!.faultDiagnosisEvent.observe(viewLifecycleOwner, Observer { link ->
            if (link != null) {
                errorLiveData.postValue(link)
                // Cleared after forwarding so the link is delivered once.
                viewModel!!.faultDiagnosisEvent.postValue(null)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflateBinding(inflater, container)
        observeLiveData()
        startScan()
        return binding!!.root
    }

    override fun onDestroyView() {
        // Uses a safe call because the scanner may not have been created.
        bleScanner?.stopScan()
        super.onDestroyView()
    }
}
