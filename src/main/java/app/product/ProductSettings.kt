/*
 * Builds menus of OutletFeature entries, each given a numeric code, a label and a child list, and
 * picks which entries appear from a valve type code and a UI type code. There are two routes.
 * addModelSpecificItems appends a flat list into the features field, which is the only state the
 * class keeps and the only thing written to a parcel. buildSettingsTree returns a fresh two-level
 * tree and leaves features untouched. Both routes classify the valve type through
 * getAdvancedValveTypes and getBasicValveTypes, and codes in neither set get smaller or empty
 * child lists rather than an error.
 */
package app.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductSettings() : Parcelable, Serializable {

    /**
     * Starts as an empty list and becomes null only when a parcel carried a null list; the append
     * methods use !! on it, so they need it non-null.
     */
    @SerializedName("productFeature")
    private var features: ArrayList<OutletFeature>? = ArrayList()

    constructor(parcel: Parcel) : this() {
        // Rebuilds the list through OutletFeature.CREATOR; a null list written by writeTypedList
        // comes back as null here.
        features = parcel.createTypedArrayList(OutletFeature.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only features is written, so the parcel constructor reads exactly this one typed list
        // back.
        parcel.writeTypedList(features)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductSettings> {
        override fun createFromParcel(parcel: Parcel): ProductSettings {
            return ProductSettings(parcel)
        }

        override fun newArray(size: Int): Array<ProductSettings?> {
            return arrayOfNulls(size)
        }
    }

    private fun buildAppDemoModeItem(): OutletFeature {
        return OutletFeature(
            8,
            "APP DEMONSTRATION MODE",
            arrayListOf()
        )
    }

    private fun buildBathroomNameItem(): OutletFeature {
        return OutletFeature(
            2,
            "BATHROOM NAME",
            arrayListOf()
        )
    }

    private fun buildChangeBathroomNameItem(): OutletFeature {
        return OutletFeature(
            1001,
            "Change bathroom name",
            arrayListOf()
        )
    }

    /**
     * Manage Paired Devices (25) comes first and only for advanced valve types, while Manage
     * Paired Products (31) is always added. For example, valve type 57 yields one child and 40
     * yields two.
     */
    private fun buildConnectedDevicesItem(valveType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        if (getAdvancedValveTypes().contains(valveType)) {
            secondLevelList.add(buildManagePairedDevicesItem())
        }
        secondLevelList.add(buildManagePairedProductsItem())
        return OutletFeature(
            1004,
            "Connected Devices And Products",
            secondLevelList
        )
    }

    fun buildControllerBrightnessItem(): OutletFeature {
        return OutletFeature(
            30,
            "Controller Screen Brightness",
            arrayListOf()
        )
    }

    fun buildControllerVibrationItem(): OutletFeature {
        return OutletFeature(
            29,
            "Controller Vibration Settings",
            arrayListOf()
        )
    }

    /**
     * The child count depends on the valve type set. Advanced types get only valve state and error
     * status code. Basic types get those two plus error history, hot temperature, flow capability
     * and connection status, six in all. Any other code returns the DIAGNOSTICS entry with an
     * empty child list.
     */
    private fun buildDiagnosticsItem(valveType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        if (getAdvancedValveTypes().contains(valveType)) {
            secondLevelList.add(
                OutletFeature(
                    134,
                    "VALVE STATE",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    135,
                    "ERROR STATUS CODE",
                    arrayListOf()
                )
            )
        } else if(getBasicValveTypes().contains(valveType)) {
            secondLevelList.add(
                OutletFeature(
                    134,
                    "VALVE STATE",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    135,
                    "ERROR STATUS CODE",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    136,
                    "ERROR HISTORY",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    138,
                    "SYSTEM HOT TEMPERATURE INDICATOR",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    139,
                    "SYSTEM FLOW CAPABILITY INDICATOR",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    140,
                    "CONNECTION STATUS",
                    arrayListOf()
                )
            )
        }
        return OutletFeature(
            24,
            "DIAGNOSTICS",
            secondLevelList
        )
    }

    private fun buildInstallationHelpItem(): OutletFeature {
        return OutletFeature(
            5,
            "INSTALLATION HELP",
            arrayListOf()
        )
    }

    private fun buildManualFlowControlItem(): OutletFeature {
        return OutletFeature(
            10,
            "MANUAL FLOW CONTROL",
            arrayListOf()
        )
    }

    private fun buildManualOnOffItem(): OutletFeature {
        return OutletFeature(
            9,
            "MANUAL ON OFF CONTROL",
            arrayListOf()
        )
    }

    private fun buildManagePairedDevicesItem(): OutletFeature {
        return OutletFeature(
            25,
            "Manage Paired Devices",
            arrayListOf()
        )
    }

    private fun buildManagePairedProductsItem(): OutletFeature {
        return OutletFeature(
            31,
            "Manage Paired Products",
            arrayListOf()
        )
    }

    private fun buildOutletDurationItem(): OutletFeature {
        return OutletFeature(
            1,
            "OUTLET DURATION",
            arrayListOf()
        )
    }

    /**
     * Always has two children, maximum then default flow rate; both callers add this item only for
     * basic valve types.
     */
    private fun buildOutletFlowRateItem(): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        secondLevelList.add(
            OutletFeature(
                118,
                "MAXIMUM OUTLET FLOW RATE",
                arrayListOf()))
        secondLevelList.add(
            OutletFeature(
                119,
                "DEFAULT OUTLET FLOW RATE",
                arrayListOf()))
        return OutletFeature(
            12,
            "OUTLET FLOW RATE",
            secondLevelList)
    }

    /**
     * Advanced types get only the maximum temperature child (115), basic types get maximum and
     * default (115, 116), and other codes get none. So valve type 37 gives one child and 60 gives
     * two.
     */
    private fun buildOutletTemperatureItem(valveType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        if (getAdvancedValveTypes().contains(valveType)) {
            secondLevelList.add(
                OutletFeature(
                    115,
                    "MAXIMUM OUTLET TEMPERATURE",
                arrayListOf())
            )
        } else if(getBasicValveTypes().contains(valveType)) {
            secondLevelList.add(
                OutletFeature(
                    115,
                    "MAXIMUM OUTLET TEMPERATURE",
                    arrayListOf())
            )
            secondLevelList.add(
                OutletFeature(
                    116,
                    "DEFAULT OUTLET TEMPERATURE",
                    arrayListOf())
            )
        }
        return OutletFeature(
            13,
            "OUTLET TEMPERATURE",
            secondLevelList)
    }

    private fun buildOutletTemperatureAdjustmentItem(): OutletFeature {
        return OutletFeature(
            11,
            "OUTLET TEMPERATURE ADJUSTMENT",
            arrayListOf()
        )
    }

    /**
     * The three children are fixed, with codes 35, 36 and 37; neither valveType nor uiType changes
     * the result.
     */
    private fun buildPermissionsItem(valveType: Int, uiType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        secondLevelList.add(
            OutletFeature(
                35,
                "ERROR HISTORY",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                36,
                "ERROR HISTORY",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                37,
                "ERROR HISTORY",
                arrayListOf()
            )
        )

        return OutletFeature(
            1006,
            "Permissions and Voice Commands",
            secondLevelList
        )
    }

    /**
     * Nests three built subtrees in a set order: diagnostics, reset, then technical information,
     * each shaped by valveType. Only uiType 81 adds a further direct error history child (136), so
     * the tree has four children for uiType 81 and three for any other UI type.
     */
    private fun buildProductHealthItem(valveType: Int, uiType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        secondLevelList.add(buildDiagnosticsItem(valveType))
        secondLevelList.add(buildResetItem())
        secondLevelList.add(buildTechnicalInformation(valveType))
        if (uiType == 81) {
            secondLevelList.add(
                OutletFeature(
                    136,
                    "ERROR HISTORY",
                    arrayListOf()
                )
            )
        }
        return OutletFeature(
            1005,
            "Product Health",
            secondLevelList
        )
    }

    private fun buildProductRestartItem(): OutletFeature {
        return OutletFeature(
            137,
            "Product Restart",
            arrayListOf()
        )
    }

    private fun buildProximitySensorItem(): OutletFeature {
        return OutletFeature(
            17,
            "PROXIMITY SENSOR SETTING",
            arrayListOf()
        )
    }

    private fun buildRecommissionItem(): OutletFeature {
        return OutletFeature(
            16,
            "Re-commission",
            arrayListOf()
        )
    }

    private fun buildRemoteButtonItem(): OutletFeature {
        return OutletFeature(
            28,
            "Remote Button Setup",
            arrayListOf()
        )
    }

    /**
     * Puts restart (137) ahead of restore factory defaults (6); the same restore item also appears
     * at top level through addCommonItems.
     */
    private fun buildResetItem(): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        secondLevelList.add(buildProductRestartItem())
        secondLevelList.add(buildRestoreDefaultsItem())
        return OutletFeature(
             32,
            "Reset",
            secondLevelList
        )
    }

    private fun buildRestoreDefaultsItem(): OutletFeature {
        return OutletFeature(
            6,
            "Restore Factory Defaults",
            arrayListOf()
        )
    }

    /**
     * Used for UI types outside getUiTypeCodes. Advanced valves get standby lighting, plus remote
     * button and outlet setup only for 42 or 44. Basic valves get remote button, vibration,
     * brightness, re-commission only for 60, then outlet setup. Example: 44 gives three children,
     * 40 gives one, 57 gives four, 60 gives five, and an unlisted code gives none.
     */
    private fun buildShowerAndOutletSettings(valveType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        if (getAdvancedValveTypes().contains(valveType)) {
            secondLevelList.add(buildStandbyLightingItem())
            if(valveType==42 || valveType==44){
                secondLevelList.add(buildRemoteButtonItem())
                secondLevelList.add(buildOutletSetupItem())
            }
        } else if(getBasicValveTypes().contains(valveType)) {
            secondLevelList.add(buildRemoteButtonItem())
            secondLevelList.add(buildControllerVibrationItem())
            secondLevelList.add(buildControllerBrightnessItem())
            if (valveType==60){
                secondLevelList.add(buildRecommissionItem())
            }
            secondLevelList.add(buildOutletSetupItem())
        }
        return OutletFeature(
            1003,
            "Shower And Outlet Settings",
            secondLevelList
        )
    }

    // Shower and outlet settings used when the UI type is one of getUiTypeCodes()
    private fun buildControllerShowerAndOutletSettings(valveType: Int, uiType: Int): OutletFeature {
        // Unlike buildShowerAndOutletSettings, this ignores the advanced and basic split. Every
        // valve type gets standby lighting, outlet setup and remote button, and 60 also gets
        // re-commission between them, so 60 gives four children and 37 gives three.
        val secondLevelList = arrayListOf<OutletFeature>()
        secondLevelList.add(buildStandbyLightingItem())
        if (valveType==60){
            secondLevelList.add(buildRecommissionItem())
        }
        secondLevelList.add(buildOutletSetupItem())
        secondLevelList.add(buildRemoteButtonItem())
        return OutletFeature(
            1003,
            "Shower And Outlet Settings",
            secondLevelList
        )
    }

    private fun buildStandbyLightingItem(): OutletFeature {
        return OutletFeature(
            15,
            "STANDBY LIGHTING",
            arrayListOf()
        )
    }

    /**
     * Temperature and duration are always present; flow rate is added only for basic types, and
     * warm-up for basic types or 42. Example: 60 gives temperature (two children), duration, flow
     * rate and warm-up; 42 gives temperature (one child), duration and warm-up; 37 gives just the
     * first two.
     */
    private fun buildTemperatureDurationAndFlowItem(valveType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        secondLevelList.add(buildOutletTemperatureItem(valveType))
        secondLevelList.add(buildOutletDurationItem())
        if(getBasicValveTypes().contains(valveType)) {
            secondLevelList.add(buildOutletFlowRateItem())
        }
        if(valveType==42 || getBasicValveTypes().contains(valveType)) {
            secondLevelList.add(buildWarmUpItem())
        }
        return OutletFeature(
            1002,
            "Temperature, Duration And Flow",
            secondLevelList
        )
    }

    /**
     * Shares top-level code 7 and its label with buildWirelessTechnicalInformation. Advanced types
     * list seven children, basic types thirteen, and other codes none. Both non-empty lists
     * include the serial number (101) and end with App Version (107).
     */
    fun buildTechnicalInformation(valveType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        if(getAdvancedValveTypes().contains(valveType)) {
            secondLevelList.add(
                OutletFeature(
                    153,
                    "Valve Type",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    101,
                    "Valve Serial Number",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    154,
                    "Valve Software Version",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    155,
                    "UI Type",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    156,
                    "UI Software Version",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    157,
                    "Bluetooth Software Version",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    107,
                    "App Version",
                    arrayListOf()
                )
            )
        } else if(getBasicValveTypes().contains(valveType)) {
            secondLevelList.add(
                OutletFeature(
                    101,
                    "Valve Serial Number",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    141,
                    "Date/Time of Manufacture",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    100,
                    "Valve Firmware Type",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    102,
                    "Valve Firmware Version",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    108,
                    "User Interface 1 Type",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    109,
                    "User Interface 1 Version",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    110,
                    "User Interface 2 Type",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    111,
                    "User Interface 2 Version",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    112,
                    "BLE Module Type",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    113,
                    "BLE Module Version",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    142,
                    "IoT Module Type",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    143,
                    "IoT Module Version",
                    arrayListOf()
                )
            )
            secondLevelList.add(
                OutletFeature(
                    107,
                    "App Version",
                    arrayListOf()
                )
            )

        }
        return OutletFeature(
            7,
            "TECHNICAL INFORMATION",
            secondLevelList
        )
    }

    /**
     * Takes no valve type and always returns the same thirteen children. Compared with the basic
     * list in buildTechnicalInformation, it drops the two wired user interface type and version
     * pairs. In their place it adds connection type (158), wireless UI type and version (159, 160)
     * and Wi-Fi serial number (163).
     */
    fun buildWirelessTechnicalInformation(): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()

        secondLevelList.add(
            OutletFeature(
                101,
                "Valve Serial Number",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                141,
                "Date/Time of Manufacture",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                158,
                "Connection Type",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                100,
                "Valve Firmware Type",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                102,
                "Valve Firmware Version",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                159,
                "Wireless User Interface Type",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                160,
                "Wireless User Interface Version",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                112,
                "BLE Module Type",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                113,
                "BLE Module Version",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                142,
                "IoT Module Type",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                143,
                "IoT Module Version",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                163,
                "Wi-Fi Serial Number",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                107,
                "App Version",
                arrayListOf()
            )
        )

        return OutletFeature(
            7,
            "TECHNICAL INFORMATION",
            secondLevelList
        )
    }

    /**
     * Always has the same four children about the last shower; addModelSpecificItems adds it to
     * features only in its basic branch.
     */
    private fun buildUsageStatisticsItem(): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        secondLevelList.add(
            OutletFeature(
                125,
                "LAST SHOWER DURATION",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                126,
                "LAST SHOWER VOLUME OF WATER USED",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                127,
                "LAST SHOWER AVERAGE FLOW RATE",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                128,
                "LAST SHOWER AVERAGE TEMPERATURE",
                arrayListOf()
            )
        )
        return OutletFeature(
            23,
            "USAGE STATISTICS",
            secondLevelList
        )
    }

    /**
     * Always has four fixed children, codes 38 to 41; neither argument changes the result.
     */
    private fun buildUserControlSettings(valveType: Int, uiType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        secondLevelList.add(
            OutletFeature(
                38,
                "DISPLAY_MODE",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                39,
                "START_STOP",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                40,
                "BATTERY_LEVEL",
                arrayListOf()
            )
        )
        secondLevelList.add(
            OutletFeature(
                41,
                "BRIGHTNESS",
                arrayListOf()
            )
        )
        return OutletFeature(
            1007,
            "User Control Settings",
            secondLevelList
        )
    }

    private fun buildWarmUpItem(): OutletFeature {
        return OutletFeature(
            3,
            "WARM UP SETTINGS",
            arrayListOf()
        )
    }

    private fun buildWarrantyItem(): OutletFeature {
        return OutletFeature(
            4,
            "PRODUCT REGISTRATION WARRANTY",
            arrayListOf()
        )
    }

    /**
     * Returns a new list on each call and is only queried with contains. It has no code in common
     * with getBasicValveTypes, so the if and else-if chains that test the advanced set first never
     * see both sets match.
     */
    private fun getAdvancedValveTypes(): ArrayList<Int> {
        return arrayListOf(
            37,
            38,
            39,
            40,
            41,
            42,
            43,
            44
        )
    }

    /**
     * Like getAdvancedValveTypes, this builds a fresh list on each call. Code 60 is also tested on
     * its own elsewhere to add re-commission.
     */
    private fun getBasicValveTypes(): ArrayList<Int> {
        return arrayListOf(
            57,
            60
        )
    }

    val uiTypeCodes @JvmName("uiTypeCodesValue") get() = getUiTypeCodes()

    /**
     * A UI type in this list makes buildSettingsTree use buildControllerShowerAndOutletSettings.
     * The order of entries has no effect, because the list is only searched with contains.
     */
    fun getUiTypeCodes(): ArrayList<Int> {
        return arrayListOf(
            75,
            73,
            74,
            76
        )
    }

    /**
     * Appends to features and never clears it, so a second call duplicates every entry. Common
     * items go in before the valve type is checked, so an unlisted valve type still gets them and
     * then returns with nothing more.
     */
    fun addModelSpecificItems(valveType: Int) {
        addCommonItems(valveType)

        when {
            // Basic valves get ten more top-level items, which with the eleven common ones makes
            // twenty-one in all.
            getBasicValveTypes().contains(valveType) -> {
                features!!.add(buildWarmUpItem())
                features!!.add(buildManualFlowControlItem())
                features!!.add(buildOutletTemperatureAdjustmentItem())
                features!!.add(buildOutletFlowRateItem())
                features!!.add(buildProximitySensorItem())
                features!!.add(buildRecommissionItem())
                features!!.add(buildControllerVibrationItem())
                features!!.add(buildControllerBrightnessItem())
                features!!.add(buildUsageStatisticsItem())
                features!!.add(buildOutletSetupItem())
            }
            // Advanced valves get two to four items: outlet setup for 42 or 44, warm-up for 42
            // only, then paired devices and standby lighting. Example: 42 adds four, 44 adds three
            // and 38 adds two.
            getAdvancedValveTypes().contains(valveType) -> {
                if(valveType==42 || valveType==44) {
                    features!!.add(buildOutletSetupItem())
                }
                if(valveType==42) {
                    features!!.add(buildWarmUpItem())
                }
                features!!.add(buildManagePairedDevicesItem())
                features!!.add(buildStandbyLightingItem())
            }
            else -> return
        }
    }

    private fun buildOutletSetupItem(): OutletFeature {
        return OutletFeature(
            14,
            "Outlet Setup",
            arrayListOf()
        )
    }

    /**
     * Builds a new top-level list of seven entries in a fixed order. It neither reads nor changes
     * features, so repeated calls do not accumulate.
     */
    fun buildSettingsTree(valveType: Int, uiType: Int): ArrayList<OutletFeature> {
        val newFeatures = arrayListOf<OutletFeature>()
        // Only the UI type picks the shower and outlet branch below; the valve type then shapes
        // the children inside whichever branch is chosen.
        val isAdvanced = getUiTypeCodes().contains(uiType)

        newFeatures.add(buildChangeBathroomNameItem())
        newFeatures.add(buildTemperatureDurationAndFlowItem(valveType))
        if (isAdvanced) {
            newFeatures.add(buildControllerShowerAndOutletSettings(valveType, uiType))
        } else {
            newFeatures.add(buildShowerAndOutletSettings(valveType))
        }
        newFeatures.add(buildConnectedDevicesItem(valveType))
        newFeatures.add(buildProductHealthItem(valveType, uiType))
        newFeatures.add(buildPermissionsItem(valveType, uiType))
        newFeatures.add(buildUserControlSettings(valveType, uiType))
        return newFeatures
    }

    /**
     * Appends eleven items in a fixed order. The items that take valveType get empty or shortened
     * child lists for unlisted codes rather than being skipped.
     */
    private fun addCommonItems(valveType: Int) {
        // Adds the items that all models share to features
        features!!.add(buildOutletDurationItem())
        features!!.add(buildBathroomNameItem())
        features!!.add(buildOutletTemperatureItem(valveType))
        features!!.add(buildDiagnosticsItem(valveType))
        features!!.add(buildInstallationHelpItem())
        features!!.add(buildRestoreDefaultsItem())
        features!!.add(buildWarrantyItem())
        features!!.add(buildTechnicalInformation(valveType))
        features!!.add(buildManualOnOffItem())
        features!!.add(buildAppDemoModeItem())
        features!!.add(buildPresetsItem(valveType))
    }

    /**
     * Five children are always present, and basic valves add four more (147, 149, 152, 151 in that
     * order), giving nine. Children keep the order they were added in, not numeric order.
     */
    private fun buildPresetsItem(valveType: Int): OutletFeature {
        val secondLevelList = arrayListOf<OutletFeature>()
        secondLevelList.add(OutletFeature(144, "Name your preset", arrayListOf()))
        secondLevelList.add(OutletFeature(145, "Add image for preset (optional)", arrayListOf()))
        secondLevelList.add(OutletFeature(146, "Set as default preset", arrayListOf()))
        secondLevelList.add(OutletFeature(148, "Temperature", arrayListOf()))
        secondLevelList.add(OutletFeature(150, "Duration", arrayListOf()))
        if(getBasicValveTypes().contains(valveType)) {
            secondLevelList.add(OutletFeature(147, "Select outlet", arrayListOf()))
            secondLevelList.add(OutletFeature(149, "Volume of water", arrayListOf()))
            secondLevelList.add(OutletFeature(152, "Volume of Water to Dispense", arrayListOf()))
            secondLevelList.add(OutletFeature(151, "Set Flow", arrayListOf()))
        }
        return OutletFeature(27, "PRESETS", secondLevelList)
    }

}
