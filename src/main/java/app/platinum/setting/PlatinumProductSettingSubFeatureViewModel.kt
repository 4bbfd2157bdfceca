/*
 * Builds the rows of one settings sub-menu for a valve product and turns taps on those rows into
 * LiveData events for the hosting screen. On creation the view model gets its configuration in one
 * of three ways: from the stored one in demonstration mode, from a network request, or from the
 * constructor argument. It then picks a builder from the summary's id. Each builder fills the
 * shared menuItems list, and filterMenuItems keeps only the rows the product's feature tree allows
 * for that section before handing them to menuAdapter. When the adapter binds a row it calls back
 * into onBind, which routes it by id to one of the LiveData fields.
 */
package app.platinum.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.adapters.SettingListAdapter
import app.callbacks.BindListener
import app.device.PlatinumConfigurationResponse
import app.model3.OutletSummary
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.product.OutletFeature
import app.product.ValveDevice
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import app.auth.AuthHeaders
import java.util.Locale
import kotlinx.coroutines.launch
import retrofit2.Response
import app.network.NetworkUtils
import uk.co.mirashowers.R

/**
 * Takes the summary that opened this sub-menu, a starting configuration and the helper used to
 * fetch it again; it acts as the adapter's BindListener, so row callbacks arrive in onBind.
 */
class PlatinumProductSettingSubFeatureViewModel(
    settingMenu: OutletSummary ,
    platinumConfigurationResponseModel: PlatinumConfigurationResponse ,
    apiCallHelper: DeviceProvisioningApiCall
) : ViewModel() , BindListener {

    private val apiCall: DeviceProvisioningApiCall
    /**
     * Each builder except addDefaultMenuItems assigns a fresh list before adding rows;
     * addDefaultMenuItems appends to the list that buildOutletSettingsMenu has just created.
     * Reading it before any builder has run throws UninitializedPropertyAccessException.
     */
    private lateinit var menuItems: ArrayList<OutletSummary>
    private val settingMenu: OutletSummary
    /**
     * Taken once from the opening summary and attached to every row passed to onBind, replacing
     * the ValveDevice that filterMenuItems attached earlier.
     */
    private val menuMapper: ValveDevice?
    private var platinumConfiguration: PlatinumConfigurationResponse?
    val configLoading = MutableLiveData<Boolean>(false)
    val commissionInProgress = MutableLiveData<Boolean>(false)
    /**
     * These three carry the bound row itself, so the next screen gets its id, label and product.
     */
    val outletTemperatureLive = MutableLiveData<OutletSummary>()
    val outletDurationLive = MutableLiveData<OutletSummary>()
    val outletFlowLive = MutableLiveData<OutletSummary>()
    /**
     * In this class only onBind writes the Boolean fields from here through batteryLevelLive,
     * always with true, so they work as open-screen signals and stay true until something else
     * resets them.
     */
    val warmUpLive = MutableLiveData<Boolean>()
    val productRecommissionLive = MutableLiveData<Boolean>(false)
    val outletSetupLive = MutableLiveData<Boolean>(false)
    val remoteButtonSetupLive = MutableLiveData<Boolean>(false)
    val diagnosticsLive = MutableLiveData<Boolean>()
    val errorHistoryLive = MutableLiveData<Boolean>()
    val factoryResetLive = MutableLiveData<Boolean>()
    val technicalInfoLive = MutableLiveData<Boolean>()
    val voiceCommandLive = MutableLiveData<Boolean>()
    val dataPermissionLive = MutableLiveData<Boolean>()
    val pushNotificationLive = MutableLiveData<Boolean>()
    val firmwareUpdateLive = MutableLiveData<Boolean>()
    val displayModeLive = MutableLiveData<Boolean>()
    val startStopLive = MutableLiveData<Boolean>()
    val screenBrightnessLive = MutableLiveData<Boolean>()
    val batteryLevelLive = MutableLiveData<Boolean>()
    val menuAdapter: SettingListAdapter
    /**
     * Stays null until the first request; 0 means a configuration request is running and 1 means
     * it finished, whether it succeeded or failed.
     */
    val currentStep = MutableLiveData<Int?>()

    /**
     * Passes the response to the shared handler on viewModelScope. On success it replaces the
     * configuration with a normalized copy and rebuilds the sub-menu; on error it only ends
     * loading, so the adapter keeps whatever rows it already had, which is none on a first load.
     */
    private fun<T> handleConfigurationResponse(response: Response<T>) {
        ApiResponseHandler.handler.handle(viewModelScope , response , object : ApiCallback {
            override fun <T> onSuccess(responseModel: T) {
                currentStep.value = 1
                // The cast assumes the handler passes back a PlatinumConfigurationResponse; any
                // other type throws ClassCastException.
                platinumConfiguration = PlatinumStore.normalizeConfiguration(
                    responseModel as PlatinumConfigurationResponse
                )

                dispatchSubMenu(settingMenu.id)
            }

            override fun onError(errorModel: ApiErrorModel) {
                currentStep.value = 1
            }
        })
    }

    /**
     * Marks loading and then suspends on the request. The step is set to 0 only when it is null or
     * 1; any other value is left unchanged.
     */
    private suspend fun callConfigurationApi() {
        if (currentStep.value != null) {
            if (currentStep.value == 1) {
                currentStep.value = 0 // 0 Loading
            }
        } else {
            currentStep.value = 0
        }

        // The device id comes from the configuration that is already held, which at this point is
        // the constructor argument, so that value must not be null. Auth headers are built from
        // the stored token on each call.
        val response: Response<*> = apiCall.getPlatinumConfCoRoutine(
            AuthHeaders.buildHeaders(
                DbPreferenceStore.getAuthToken(
                    ApplicationController.context!!
                )
            ) , platinumConfiguration!!.deviceId
        )

        handleConfigurationResponse(response)
    }

    /**
     * Appends fixed placeholder rows when there is no configuration or when one of the three
     * maximums is missing. The flow value 16 is formatted with "%02d", giving "16", and 48 is
     * formatted into the temperature template.
     */
    private fun addDefaultMenuItems() {
        menuItems.add(
            OutletSummary(
                13 ,
                ApplicationController.context!!.getString(R.string.maximum_outlet_temperatures) ,
                String.format(
                    ApplicationController.instance!!.getString(R.string.text_preset_temperature) ,
                    48
                )
            )
        )
        
        menuItems.add(
            OutletSummary(
                1 ,
                ApplicationController.context!!.getString(R.string.maximum_outlet_duration) , "30 min"
            )
        )


        menuItems.add(
            OutletSummary(
                12 ,
                ApplicationController.context!!.getString(R.string.maximum_outlet_flow) ,
                String.format(
                    ApplicationController.instance!!.getString(
                        R.string.text_preset_lpm
                    ) ,
                    String.format(
                        Locale.US , "%02d" , 16
                    )
                )
            )
        )

        menuItems.add(
            OutletSummary(
                3 ,
                ApplicationController.context!!.getString(R.string.warm_up_settings) , "off"
            )
        )
    }

    /**
     * Lists the diagnostics rows and filters them as section 4. In that section the error history
     * and firmware update rows are kept even when the feature tree does not list them.
     */
    private fun buildDiagnosticsMenu() {
        menuItems = ArrayList()

        menuItems.add(
            OutletSummary(
                24 ,
                ApplicationController.context!!.getString(R.string.diagnostics) , ""
            )
        )

        menuItems.add(
            OutletSummary(
                32 ,
                ApplicationController.context!!.getString(R.string.factory_reset) , ""
            )
        )

        menuItems.add(
            OutletSummary(
                7 ,
                ApplicationController.context!!.getString(R.string.technical_information) ,
                ""
            )
        )

        menuItems.add(
            OutletSummary(
                34 ,
                ApplicationController.context!!.getString(R.string.error_history) , ""
            )
        )

        menuItems.add(
            OutletSummary(
                42 ,
                ApplicationController.context!!.getString(R.string.firmware_update) , ""
            )
        )

        filterMenuItems(4)
    }

    /**
     * Unmatched ids build nothing and leave the adapter unchanged. Each builder passes its own
     * section index to filterMenuItems, so the id decides both the rows and the filter.
     */
    private fun dispatchSubMenu(id: Int) {
        when (id) {
            1002 -> buildOutletSettingsMenu()
            1003 -> buildOutletSetupMenu()
            1005 -> buildDiagnosticsMenu()
            1007 -> buildDisplayMenu()
            1006 -> buildVoiceMenu()
        }
    }

    private fun buildOutletSetupMenu() {
        menuItems = ArrayList()

        // The outlet setup row is added only when the active outlet count is not exactly 1. The
        // non-null assertions require config and the outlets list to be present.
        if (PlatinumStore.countActiveOutlets(
                platinumConfiguration!!.config!!.about?.primaryValve?.outlets!!
            ) != 1
        ) {
            menuItems.add(
                OutletSummary(
                    14 ,
                    ApplicationController.context!!.getString(R.string.outlet_setup) , ""
                )
            )
        }

        menuItems.add(
            OutletSummary(
                16 ,
                ApplicationController.context!!.getString(R.string.product_re_commission) ,
                ""
            )
        )

        menuItems.add(
            OutletSummary(
                28 ,
                ApplicationController.context!!.getString(R.string.remote_button_setup) , ""
            )
        )

        filterMenuItems(2)
    }

    /**
     * Uses the real limits only when temperature, flow rate and run time are all present;
     * otherwise it falls back to the defaults. Both paths finish with the section 1 filter.
     */
    private fun buildOutletSettingsMenu() {
        menuItems = ArrayList()
        if (platinumConfiguration != null) {
            val valveDetails = platinumConfiguration!!.config?.about?.primaryValve
            if (valveDetails!!.maximumOutletTemperature != null && valveDetails.maximumFlowRate != null && valveDetails.maximumRunTime != null) {
                // The run time is read as seconds by going through its text form, which must parse
                // as an integer. For 150: duration 2, sec 30, minute (150-30)/60 = 2, so the label
                // joins the "02" minutes and "30" seconds texts. For 120 sec is 0, so the label is
                // minutes only. For 45 minute is 0, so the label is seconds only.
                val duration = "${valveDetails.maximumRunTime}".toInt() / 60
                val sec = "${valveDetails.maximumRunTime}".toInt() - duration * 60
                val minute = ("${valveDetails.maximumRunTime}".toInt() - sec) / 60

                val minutesLabel = String.format(
                    ApplicationController.instance!!.getString(R.string.text_duration_min) ,
                    String.format(Locale.US , "%02d" , minute)
                )
                val secondsLabel = String.format(
                    ApplicationController.instance!!.getString(R.string.text_duration_sec) ,
                    "" + sec
                )
                val bothLabel = "$minutesLabel $secondsLabel"
                var labelMinutes = minutesLabel

                if (sec != 0) { // with seconds left show min+sec, or only sec below one minute
                    if (minute != 0) labelMinutes =
                        bothLabel else labelMinutes = "" + secondsLabel
                }

                menuItems.add(
                    OutletSummary(
                        13 ,
                        ApplicationController.context!!.getString(R.string.maximum_outlet_temperatures) ,
                        String.format(
                            ApplicationController.instance!!.getString(R.string.text_preset_temperature) ,
                            valveDetails.maximumOutletTemperature
                        )
                    )
                )
                
                menuItems.add(
                    OutletSummary(
                        1 ,
                        ApplicationController.context!!.getString(R.string.maximum_outlet_duration) ,
                        labelMinutes
                    )
                )


                // The flow rate is padded to two digits, so 8 shows as "08", before it goes into
                // the litres-per-minute template.
                menuItems.add(
                    OutletSummary(
                        12 ,
                        ApplicationController.context!!.getString(R.string.maximum_outlet_flow) ,
                        String.format(
                            ApplicationController.instance!!.getString(
                                R.string.text_preset_lpm
                            ) ,
                            String.format(
                                Locale.US , "%02d" , "${valveDetails.maximumFlowRate}".toInt()
                            )
                        )
                    )
                )


                val valve = platinumConfiguration!!.config?.about?.primaryValve?.warmUp

                // Only the exact string "warmUpDisabled" shows the off label; any other value,
                // including null, shows on.
                val warmUpVal =
                    if ((valve == "warmUpDisabled")) ApplicationController.context!!.getString(R.string.warm_off) else ApplicationController.context!!.getString(R.string.warm_on)
                menuItems.add(
                    OutletSummary(
                        3 ,
                        ApplicationController.context!!.getString(R.string.warm_up_settings) ,
                        warmUpVal
                    )
                )
            } else {
                addDefaultMenuItems()
            }
        } else {
            addDefaultMenuItems()
        }
        filterMenuItems(1)
    }

    /**
     * Reads the configuration from PlatinumStore rather than from the fetch, and overwrites the
     * local copy. filterMenuItems therefore takes the model number from the stored configuration.
     */
    private fun buildDisplayMenu() {
        menuItems = ArrayList()

        if (PlatinumStore.platinumLiveData.value != null) {
            platinumConfiguration = PlatinumStore.platinumLiveData.value!!
            // If the stored value exists but has no config or about section, no rows are added and
            // the filtered list is empty.
            if (PlatinumStore.platinumLiveData.value?.config != null) {
                if (platinumConfiguration!!.config?.about != null) {
                    val about = platinumConfiguration!!.config?.about

                    // Display mode, start/stop mode, brightness and battery values all go through
                    // their text form and must parse as integers before they are turned into
                    // labels.
                    menuItems.add(
                        OutletSummary(
                            38 ,
                            ApplicationController.context!!.getString(R.string.display_mode) ,
                            PlatinumStore.getPresetName("${about?.wirelessUI1?.displayMode}".toInt())
                        )
                    )

                    menuItems.add(
                        OutletSummary(
                            39 ,
                            ApplicationController.context!!.getString(R.string.start_stop) ,
                            PlatinumStore.getPressLabel("${about?.wirelessUI1?.startStopMode}".toInt())
                        )
                    )

                    menuItems.add(
                        OutletSummary(
                            40 ,
                            ApplicationController.context!!.getString(R.string.screen_brightness) ,
                            PlatinumStore.getFlowLevelLabel("${about?.wirelessUI1?.screenBrightness}".toInt())
                        )
                    )
                    
                    // A charging indicator of exactly 1 replaces the reported level with 2 before
                    // labelling, so a reported 80 while charging becomes getUsageLabel(2).
                    var batteryLevel = "${about?.wirelessUI1?.batteryLevel}".toInt()

                    if(about?.wirelessUI1?.chargingIndicator !=null){
                        if("${about.wirelessUI1?.chargingIndicator}".toInt() == 1){
                            batteryLevel = 2
                        }
                    }

                    menuItems.add(
                        OutletSummary(
                            41 ,
                            ApplicationController.context!!.getString(R.string.battery_level) ,
                            PlatinumStore.getUsageLabel(batteryLevel)
                        )
                    )
                }
            }
        } else {
            // With no stored configuration the four display rows are shown with empty values, so
            // the section still lists its entries.
            menuItems.add(
                OutletSummary(
                    38 ,
                    ApplicationController.context!!.getString(R.string.display_mode) , ""
                )
            )

            menuItems.add(
                OutletSummary(
                    39 ,
                    ApplicationController.context!!.getString(R.string.start_stop) , ""
                )
            )

            menuItems.add(
                OutletSummary(
                    40 ,
                    ApplicationController.context!!.getString(R.string.screen_brightness) , ""
                )
            )

            menuItems.add(
                OutletSummary(
                    41 ,
                    ApplicationController.context!!.getString(R.string.battery_level) , ""
                )
            )
        }

        filterMenuItems(6)
    }

    /**
     * Fixed rows with empty values, filtered as section 5.
     */
    private fun buildVoiceMenu() {
        menuItems = ArrayList()

        menuItems.add(
            OutletSummary(
                35 ,
                ApplicationController.context!!.getString(R.string.connect_to_voice_cmd) , ""
            )
        )

        menuItems.add(
            OutletSummary(
                36 ,
                ApplicationController.context!!.getString(R.string.data_permission) , ""
            )
        )

        menuItems.add(
            OutletSummary(
                37 ,
                ApplicationController.context!!.getString(R.string.push_notifications) , ""
            )
        )

        filterMenuItems(5)
    }

    /**
     * Builds the feature tree for the primary valve's model and uses the section index to pick the
     * list of feature ids. Each row of menuItems is kept once for every matching feature id, in
     * menuItems order, and gets the new ValveDevice as its product. The result replaces the
     * adapter's items.
     */
    private fun filterMenuItems(id: Int) {
        val filterList = ArrayList<OutletSummary>()
        // A new ValveDevice is created on each call, and the tree is built only when its feature
        // is non-null.
        val product = ValveDevice()
        var subMenuTree: ArrayList<OutletFeature>? = null

        if (product.feature != null) {
            subMenuTree = product.feature!!.buildSettingsTree(
                "${platinumConfiguration!!.config!!.about?.primaryValve?.model}".toInt() , 81
            )
        }

        for (item in menuItems) {
            for (mm in subMenuTree!! [id].featureModels!!) {
                if (item.id == mm.id) {
                    item.product = product
                    filterList.add(item)
                }
            }

            // In section 4 these two ids are appended whether or not the tree lists them.
            if (id == 4 && item.id == 34) {
                item.product = product
                filterList.add(item)
            }

            if (id == 4 && item.id == 42) {
                item.product = product
                filterList.add(item)
            }
        }

        menuAdapter.setItems(filterList)
    }

    /**
     * Replaces the row's product with menuMapper, then sets the LiveData that matches the id. An
     * id that is not listed here only gets the product change.
     */
    override fun onBind(item: OutletSummary) {
        item.product = menuMapper

        when (item.id) {
            13 -> outletTemperatureLive.value = item
            1 -> outletDurationLive.value = item
            12 -> outletFlowLive.value = item
            3 -> warmUpLive.value = true
            24 -> diagnosticsLive.value = true
            7 -> technicalInfoLive.value = true
            34 -> errorHistoryLive.value = true
            32 -> factoryResetLive.value = true
            35 -> voiceCommandLive.value = true
            36 -> dataPermissionLive.value = true
            37 -> pushNotificationLive.value = true
            16 -> productRecommissionLive.value = true
            14 -> outletSetupLive.value = true
            28 -> remoteButtonSetupLive.value = true
            42 -> firmwareUpdateLive.value = true
            38 -> displayModeLive.value = true
            39 -> startStopLive.value = true
            40 -> screenBrightnessLive.value = true
            41 -> batteryLevelLive.value = true
        }
    }

    // In demo mode take the stored configuration and build the menu.
    // When the network is available, load the configuration from the API first.
    // Otherwise build the menu from the current configuration.
    fun fetchConfiguration() {
        // Demonstration mode is on only when the flag is exactly "TRUE", and the stored
        // configuration must be non-null then.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            platinumConfiguration = PlatinumStore.platinumLiveData.value!!
        } else if (NetworkUtils.isOnline(ApplicationController.instance!!)) {
            // The return stops a second build here; when online, the menu is built only after the
            // response arrives, in handleConfigurationResponse.
            viewModelScope.launch { callConfigurationApi() }
            return
        }
        dispatchSubMenu(settingMenu.id)
    }

    /**
     * Field assignment order matters. apiCall must be set before fetchConfiguration, because
     * viewModelScope uses Dispatchers.Main.immediate, so the launched request can start running
     * before init returns.
     */
    init {
        this.settingMenu = settingMenu
        menuMapper = settingMenu.product
        // The adapter must exist before fetchConfiguration or dispatchSubMenu runs, because every
        // build method ends by filling menuAdapter.
        menuAdapter = SettingListAdapter(ApplicationController.context , this , true)
        platinumConfiguration = platinumConfigurationResponseModel
        this.apiCall = apiCallHelper

        // Demonstration mode is handled here directly and gives the same result as the demo branch
        // of fetchConfiguration, which runs for every other case.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            platinumConfiguration = PlatinumStore.platinumLiveData.value!!
            dispatchSubMenu(settingMenu.id)
        } else {
            fetchConfiguration()
        }
    }
}
