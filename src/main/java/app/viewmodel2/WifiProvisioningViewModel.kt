/*
 * Shows the outcome of Wi‑Fi provisioning. A status of "TRUE" selects SUCCESS and anything else
 * selects SLOW, and updateResult fills the headline, detail, button text, image and resultCode for
 * that outcome. routeResult reads resultCode back to raise failureState or successState, and
 * notifyDone raises doneState.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class WifiProvisioningViewModel(status: String, private val selectedProduct: ValveDevice?) : ViewModel() {

    val doneState       = MutableLiveData<Boolean>()
    val successState    = MutableLiveData<Boolean>()
    val failureState    = MutableLiveData<Boolean>()
    val resultCode      = ObservableField<Int>(0)
    val platinumFlag    = ObservableField<Boolean>(false)
    val headline        = ObservableField<String>()
    val detailText      = ObservableField<String>()
    val primaryButtonText   = ObservableField<String>()
    val imageResId          = ObservableField<Int>()

    companion object {
        internal const val SUCCESS  = 0
        internal const val SLOW      = 1
    }

    init {
        if (status == "TRUE") {
            updateResult(SUCCESS)
        } else {
            updateResult(SLOW)
        }
    }

    private fun updateResult(result: Int) {
        when(result) {
            SUCCESS -> {
                headline.set(ApplicationController.getContext()?.getString(R.string.success_your_product_is_now_connected_to_your_smart_home_network))
                val type = selectedProduct?.typeValue?.uiTypeId
                // The guarantee-registration button is offered when the UI type id is 81 or the
                // IS_PLATINUM preference is true. When selectedProduct is null, type is null and
                // only the preference decides. platinumFlag records which button was chosen.
                if (type == 81 || DbPreferenceStore.getBoolean(ApplicationController.getContext(), "IS_PLATINUM", false)) {
                    primaryButtonText.set( ApplicationController.getContext()?.getString(R.string.register_guarantee))
                    platinumFlag.set(true)
                } else {
                    primaryButtonText.set(ApplicationController.getContext()?.getString(R.string.complete_setup))
                    platinumFlag.set(false)
                }
                detailText.set("")
                imageResId.set(R.drawable.wifi_provisioning_graphic_success)
                resultCode.set(SUCCESS)
            }
            SLOW -> {
                // This branch never sets platinumFlag, so it keeps its initial false.
                primaryButtonText.set(ApplicationController.getContext()?.getString(R.string.retry))
                headline.set(ApplicationController.getContext()?.getString(R.string.smart_home_setup_fail))
                detailText.set(ApplicationController.getContext()?.getString(R.string.it_seems_like_something_has_gone_wrong))
                imageResId.set(R.drawable.wifi_provisioning_graphic_fail)
                resultCode.set(SLOW)
            }
        }
    }

    fun routeResult() {
        // Any value other than SLOW, including the initial 0, counts as success.
        when (resultCode.get()) {
            SLOW -> failureState.setValue(true)
            else -> successState.setValue(true)
        }
    }

    fun notifyDone() {
        doneState.setValue(true)
    }
}
