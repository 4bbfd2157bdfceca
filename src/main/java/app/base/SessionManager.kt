/*
 * Ends a user's session. clearSession deletes preset images for devices that no other paired row
 * shares, removes the user's paired products, and then resets preferences. That order matters,
 * because the first two steps read the user id from the stored user_info, which the reset blanks.
 * resetAppState publishes through LiveData setValue, so it must run on the main thread.
 */
package app.base

import androidx.lifecycle.MutableLiveData
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.analytics2.FileStorage
import app.db.PairedProductDao
import app.iothub.HubConnectionManager
import app.iothub.HubConnectionState
import app.platinum.PlatinumStore
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import java.io.File

object SessionManager {
    val logoutState = MutableLiveData(false)


    private fun clearPresetFiles() {
        val pairedProductDao = PairedProductDao(ApplicationController.context)
        val userInfo = readUserInfo()
        // Both reads of the user id use !!, so a missing user record or id throws before anything
        // is deleted.
        if (pairedProductDao.getProductsByTenant(userInfo!!.id!!).size != 0) {
            val pairedProducts = pairedProductDao.getProductsByTenant(readUserInfo()!!.id!!)
            for (product in pairedProducts) {
                val productsWithSameAddress = pairedProductDao.getProductsByAddress(product.hostAddress)
                // Images are deleted only when this is the only paired row for the host address,
                // so a device that is also paired in another row keeps its presets.
                if (productsWithSameAddress.size == 1) {
                    // Preset slots 1 to 10 inclusive are tried; File.delete just returns false for
                    // a slot with no file.
                    for (i in 1..10) {
                        File(
                            FileStorage.getProductImageDir(product),
                            "preset_${product.hostAddress}_${i}.jpg"
                        ).delete()
                    }
                }
            }
        }
    }

    private fun deleteAllProducts() {
        val pairedProductDao = PairedProductDao(ApplicationController.context)
        val userInfo = readUserInfo()
        val pairedProducts = pairedProductDao.getProductsByTenant(userInfo!!.id!!)
        if (pairedProducts.size != 0) {
            for (product in pairedProducts) {
                pairedProductDao.removeProduct(product.hostAddress)
            }
        }
    }

    private fun readUserInfo(): UserProfile? {
        val userInfoJson = DbPreferenceStore.getString(ApplicationController.context, "user_info", "")
        // Gson returns null for the empty string that resetAppState stores, so callers that use !!
        // fail after a reset.
        return Gson().fromJson(userInfoJson, UserProfile::class.java)
    }


    /**
     * Deletes PresetFiles
     */
    fun deletePresetFiles() {
        val pairedProductDao = PairedProductDao(ApplicationController.context)
        val userInfo = readUserInfo()
        val pairedProducts = pairedProductDao.getProductsByTenant(userInfo!!.id!!)
        // Unlike clearPresetFiles, this deletes slots 1 to 10 for every product of the user, even
        // when another row shares the device.
        for (product in pairedProducts) {
            for (i in 1..10) {
                File(
                    FileStorage.getProductImageDir(product),
                    "preset_${product.hostAddress}_${i}.jpg"
                ).delete()
            }
        }
    }

    /**
     * Delete Account Data
     */
    fun clearSession() {
        clearPresetFiles()
        deleteAllProducts()
        resetAppState(true)
    }

    fun resetAppState(onName: Boolean) {
        // Reset log out status
        logoutState.setValue(false)
        HubConnectionState.setConnected(false)
        // The hub client is closed only if an instance exists, after the connection is marked as
        // disconnected.
        HubConnectionManager.getInstance()?.closeClient(false)
        // Store initial launch and app version code values
        val isInitialLaunch = DbPreferenceStore.getBoolean(
            ApplicationController.context!!,
            "app_initial_launch", false
        )
        // Both values are read here and written back below, so they come through the reset
        // unchanged.
        val appVersionCode = DbPreferenceStore.getInt(
            ApplicationController.context!!, "app_version_code",
            0
        )
        PlatinumStore.valveStateStoreLiveData.setValue(null)

        /* Restore initial launch and app version code values
        * */
        DbPreferenceStore.putBoolean(
            ApplicationController.context!!, "app_initial_launch",
            isInitialLaunch
        )
        DbPreferenceStore.putInt(
            ApplicationController.context!!, "app_version_code",
            appVersionCode
        )

        DbPreferenceStore.putString(
            ApplicationController.context!!,
            "auth_token", ""
        )
        DbPreferenceStore.putString(
            ApplicationController.context!!, "KEY_SERVICE_TOKEN",
            ""
        )
        DbPreferenceStore.putString(
            ApplicationController.context, "user_info",
            ""
        )
        DbPreferenceStore.putString(
            ApplicationController.context, "KEY_REFRESH_TOKEN_EXPIRE_TIME",
            ""
        )
        DbPreferenceStore.putString(
            ApplicationController.context, "KEY_SERVICE_TOKEN_TIME",
            ""
        )
        DbPreferenceStore.putString(ApplicationController.context, "PROVISION_STARTED", "FALSE")
        // Setting "FALSE" lets initAnalytics enable analytics again and makes product titles
        // follow the normal rules.
        DbPreferenceStore.putString(ApplicationController.context, "DEMONSTRATION_MODE", "FALSE")
        // Sharing Details
        DbPreferenceStore.putBoolean(ApplicationController.context, "IS_OWNER", false)
        // With IS_OWNER false, shareOwnerDetails writes nothing until the flag is set again.
        DbPreferenceStore.putString(ApplicationController.context, "LOGICAL_NAME", "")
        DbPreferenceStore.putString(ApplicationController.context, "DEVICE_ID", "")
    }
}
