/*
 * Records demo-mode device responses in a DemoSettingDao table rather than sending them to
 * hardware. Each method opens a new DAO, renders values as a comma-separated string and saves it
 * with updateResponse under the host address, an outlet key and a setting code such as "13", "26",
 * "29" or "30". sendLegacyConfiguration also reads rows "26" and "13" back and rewrites "26", so
 * row "26" must already exist.
 */
package app.product

import app.analytics2.DbPreferenceStore
import app.ble.gcs.ByteUtils
import app.ble.record.BleRecord
import app.config.OutletConfigSaturn
import demo.DemoSettingDao
import app.errors.ConfigPacket
import app.model3.OutletSettingRow
import com.dordalor.miraapp.utils.ApplicationController

class OutletCommands {


    companion object {

        /**
         * Returns a DAO whose table is seeded by importSettings when getAllSettings gives null or
         * an empty list; existing rows are left alone.
         */
        fun getDevice(): DemoSettingDao {
            val dao = DemoSettingDao(ApplicationController.appContext())
            if (dao.getAllSettings() == null || dao.getAllSettings()!!.size == 0) {
                dao.importSettings();
            }
            return dao;
        }

        /**
         * Reads the stored demo flag as a string, defaulting to "FALSE" when the preference was
         * never set.
         */
        fun getDemonstrationMode(): String? {
            return DbPreferenceStore.getString(ApplicationController.appContext(), "DEMONSTRATION_MODE", "FALSE");
        }

        /**
         * Appends packet bytes 5 through 21 (17 values) to a fixed prefix and saves the result as
         * row "13" for outlet "0"; a null product throws at the !! before anything is saved.
         */
        fun sendConfig(product: ValveDevice?, outletConfigGCSData: ConfigPacket) {
            val dao = DemoSettingDao(ApplicationController.appContext())
            var byte1 = 5
            var result = "170, 85, 1, 1, 16"
            for (index in 5..21) {
                result = "$result,${outletConfigGCSData.readByte(byte1).toInt()}"
                byte1++
            }
            dao.updateResponse(result, product!!.hostAddress.toString(), "0", "13")
        }

        fun sendLegacyConfiguration(
            product: ValveDevice?,
            outletLegacyConfiguration: OutletConfigSaturn
        ): OutletConfigSaturn {
            val dao = DemoSettingDao(ApplicationController.appContext())
            // Starts with a fixed three-value prefix, then appends valueAt(3) through valueAt(13),
            // eleven values, before saving it as row "13".
            var legacyResponse = "74,1,11"
            for (index in 3..13) {
                legacyResponse = "$legacyResponse,${outletLegacyConfiguration.valueAt(index)}"
            }
            dao.updateResponse(legacyResponse, product!!.hostAddress.toString(), "0", "13")

            // If findSetting returns null for row "26", the !! throws here.
            var demoSettings = dao.findSetting(product.hostAddress, "0", "26")!!
            var oeSettings = BleRecord(ByteUtils.parseResponseBytes(demoSettings.response))

            // Parses the row "13" that was saved a few lines above.
            demoSettings = dao.findSetting(product.hostAddress, "0", "13")!!
            var legacySaturn = OutletConfigSaturn(ByteUtils.parseResponseBytes(demoSettings.response))
            // Total minutes: hours 2 and minutes 15 give 2*60+15 = 135; with hours 0 both branches
            // come to the minutes alone.
            val finalConfiguration = ByteUtils.intToBytes(
                when (legacySaturn.hours() > 0) {
                    true -> (legacySaturn.hours() * 60) + legacySaturn.minutes()
                    else -> 0 + legacySaturn.minutes()
                }
            )

            val demoOEResponse = oeSettings.bytes()!!
            val localBytes = finalConfiguration
            var finalResponse = ""
            var tmpInt = 0
            // Rebuilds row "26" as a comma-separated copy of every byte, putting elements 2 and 3
            // of the intToBytes result at positions 10 and 11; the final position gets no trailing
            // comma.
            demoOEResponse.forEach {
                // bytes 10 and 11 are replaced by bytes 2 and 3 of the computed time value
                if (tmpInt == 10 || tmpInt == 11) {
                    if (tmpInt == 10) finalResponse += "${localBytes[2]},"
                    if (tmpInt == 11) finalResponse += "${localBytes[3]},"
                } else {
                    if (tmpInt == demoOEResponse.size - 1) {
                        finalResponse += "$it"
                    } else {
                        finalResponse += "${it},"
                    }
                }
                tmpInt++
            }

            dao.updateResponse(finalResponse, product.hostAddress!!, "0", "26")
            // Returns the configuration parsed back from the stored row "13", not the argument
            // that was passed in.
            return legacySaturn
        }

        /**
         * Builds the same 17-byte string as sendConfig but stores it under the given outlet
         * number. It also saves levelA in preferences, keyed like "AB_FLOW_RATE_MAX_2" for host
         * "AB" and outlet 2.
         */
        fun sendFlowRateMax(
            outletConfigGCSData: ConfigPacket,
            outletNo: Int,
            outletModel: OutletSettingRow
        ) {
            val dao = DemoSettingDao(ApplicationController.appContext())
            var byte1 = 5
            var result = "170, 85, 1, 1, 16"
            for (index in 5..21) {
                result = "$result,${outletConfigGCSData.readByte(byte1).toInt()}"
                byte1++
            }
            DbPreferenceStore.putInt(
                ApplicationController.appContext(),
                outletModel.product.hostAddress + "_FLOW_RATE_MAX_" + outletNo,
                outletConfigGCSData.levelA
            )
            dao.updateResponse(
                result,
                outletModel.product.hostAddress.toString(),
                outletNo.toString(),
                "13"
            )
        }

        fun setBrightness(product: ValveDevice?, brightnessState: Int): Boolean {
            val dao = DemoSettingDao(ApplicationController.appContext())

            // Only states 0, 1 and 2 map to a stored response; any other value stores an empty
            // string, and the method returns true either way.
            val response = when (brightnessState) {
                0 -> "-86, 85, 1, 1, 26, 2, 0, 63, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 101, 110, 0, 0, -43"
                1 -> "-86, 85, 1, 1, 26, 2, 0, 63, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, -1, -1, -1, -1, -1, -1, 101, 110, 0, 0, -44"
                2 -> "-86, 85, 1, 1, 26, 2, 0, 63, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, -1, -1, -1, -1, -1, -1, 101, 110, 0, 0, -45"
                else -> ""
            }
            dao.updateResponse(response, product!!.hostAddress.toString(), "0", "30")
            return true
        }

        fun sendSwitchState(product: ValveDevice, switchState: Boolean?): Boolean {
            val dao = DemoSettingDao(ApplicationController.appContext())
            // A null switchState takes the else branch, the same as false; either result is saved
            // as row "29".
            val response = when (switchState) {
                true -> "-86, 85, 1, 1, 26, 2, 0, 63, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, -1, 0, -1, -1, -1, -1, -1, -1, 101, 110, 0, 0, -43"
                else -> "-86, 85, 1, 1, 26, 2, 0, 63, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, -1, -1, -1, -1, -1, -1, 101, 110, 0, 0, -44"
            }
            dao.updateResponse(response, product.hostAddress.toString(), "0", "29")
            return true
        }

    }

}
