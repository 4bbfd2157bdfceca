/*
 * Builds the name/value rows of the technical-information list and hands them to a
 * TechnicalInfoAdapter. The init block takes the feature group from the product and calls
 * buildRows. buildRows adds one row for each feature model, then calls populateNetworkRows, which
 * overwrites rows 0 to 11 from the configuration's about section. After that it creates the
 * adapter. progressLiveData set to true tells the fragment to refresh the adapter.
 * navigationLiveData carries a FirmwareAvailability to the fragment's firmware handler.
 */
package platinum.technicalinfo

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.annotation.NonNull
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.TechnicalInfoAdapter
import app.device.PlatinumConfigurationResponse
import app.firmware.FirmwareAvailability
import app.logging.AppLogger
import app.model3.NameValue
import app.product.OutletFeature
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall

class TechnicalInfoViewModel(
    @NonNull product: ValveDevice,
    @NonNull platinumConfigurationResponseModel: PlatinumConfigurationResponse,
    @NonNull apiCallHelper: PlatformApiCall
) : ViewModel() {

    private val configuration: PlatinumConfigurationResponse = platinumConfigurationResponseModel
    private val apiCall: PlatformApiCall = apiCallHelper

    /**
     * Row positions follow the order of the feature models, and populateNetworkRows addresses them
     * by fixed index.
     */
    private var specRows: ArrayList<NameValue> = ArrayList()
    private var specGroup: OutletFeature = OutletFeature()

    /**
     * Only buildRows assigns it, so it is non-null once the constructor has finished.
     */
    var adapter: TechnicalInfoAdapter? = null
        private set
    val progressLiveData = MutableLiveData<Boolean>()
    val fetchingLiveData = MutableLiveData(false)
    val retryLiveData = MutableLiveData<Boolean>(false)
    val loadingObservable = ObservableBoolean(false)
    val navigationLiveData = MutableLiveData<FirmwareAvailability>()
    private var pendingResult: FirmwareAvailability = FirmwareAvailability()
    /**
     * The fragment shows its loader on 0 and dismisses it on 1.
     */
    val stateLiveData = MutableLiveData<Int>()

    private fun setAppVersion(version: String) {
        // Throws if fewer than two rows exist. Posting true makes the fragment's observer call
        // notifyDataSetChanged.
        specRows[1].value = version
        progressLiveData.setValue(true)
    }

    private fun buildRows() {
        for (assembly in specGroup.featureModels!!) {
            AppLogger.verbose("*#*#* " + assembly.id)
            // Row 107 shows the installed app version
            if (assembly.id == 107) {
                val nameValue = NameValue(assembly.feature, getAppVersionName())
                specRows.add(nameValue)
            } else {
                val nameValue = NameValue(assembly.feature, "-")
                specRows.add(nameValue)
            }
        }

        populateNetworkRows()
        adapter = TechnicalInfoAdapter(ApplicationController.context)
        adapter?.setItems(specRows)
    }

    private fun populateNetworkRows() {
        // When about is null, all rows keep the placeholders from buildRows.
        if (configuration.config!!.about != null) {
            val about = configuration.config!!.about

            val primaryValve = about!!.primaryValve
            // Writing to rows 0 to 11 requires at least 12 feature models. String templates render
            // a null property as the text "null".
            specRows[0].value = "${primaryValve!!.serialNo}"
            specRows[2].value = "Wi-Fi"
            specRows[3].value = "${primaryValve.model}"
            specRows[4].value = "${primaryValve.firmware}"

            val wirelessUI1 = about.wirelessUI1
            // Wireless UI 1 wins when its status is exactly "Connected". Otherwise UI 2 is tried.
            // If neither matches, rows 5 and 6 keep their placeholders.
            if (wirelessUI1 != null && wirelessUI1.status.equals("Connected")){
                specRows[5].value = "${wirelessUI1.model}"
                specRows[6].value = "${wirelessUI1.firmware}"
            }
            else{
                val wirelessUI2 = about.wirelessUI2
                if (wirelessUI2 != null && wirelessUI2.status.equals("Connected")){
                    specRows[5].value = "${wirelessUI2.model}"
                    specRows[6].value = "${wirelessUI2.firmware}"
                }
            }

            // A null BLE type or version leaves its row unchanged instead of writing "null".
            if (primaryValve.bleType != null)
                specRows[7].value = "${primaryValve.bleType}"
            if (primaryValve.bleVersion != null)
                specRows[8].value = "${primaryValve.bleVersion}"

            val gateway = about.gateway
            specRows[9].value = "${gateway!!.model}"
            specRows[10].value = "${gateway.firmware}"
            specRows[11].value = "${configuration.deviceId}"

            setAppVersion("${primaryValve.manufacturingDate}")
        }
    }

    /**
     * Looks up this app's own package and returns its versionName. A NameNotFoundException yields
     * "-".
     */
    private fun getAppVersionName(): String {
        return try {
            val context = ApplicationController.context
            val packageManager = context?.packageManager
            var packageInfo: PackageInfo? = null

            if (context != null && packageManager != null)
                packageInfo = packageManager.getPackageInfo("${context.packageName}", 0)

            packageInfo?.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            "-"
        }

    }

    /**
     * The fragment acts on this value only if its firmware is non-null.
     */
    fun postPendingResult() {
        navigationLiveData.value = pendingResult
    }

    init {
        if (OutletCommands.getDemonstrationMode() == "TRUE") loadingObservable.set(false)
        // Throws if the product has no feature or if the builder returns null.
        specGroup = product.feature?.buildWirelessTechnicalInformation()!!
        specRows = ArrayList()
        buildRows()
        // LiveData redelivers its latest value to observers added later, so the fragment still
        // gets this true when it starts observing.
        progressLiveData.value = true
        getAppVersionName()
    }
}
