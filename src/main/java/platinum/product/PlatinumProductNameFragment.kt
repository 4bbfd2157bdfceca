/*
 * Hosts the screen for naming a paired valve. It reads the PRODUCT_MODEL parcel and a
 * settings-navigation flag from its arguments, and builds a PlatinumProductNameViewModel with a
 * Retrofit WifiProvisioningApiCall. It then mirrors the view model's LiveData events into flag
 * fields. A requested save runs only while PlatinumStore reports no active valve; otherwise an
 * alert is shown. The loader follows screenState, and the product is reloaded from
 * PairedProductDao on each resume. onCreateView must read arguments, inflate and then observe,
 * since each later step dereferences fields the earlier one sets.
 */
package platinum.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.DialogHelper
import app.base.LoaderFragment
import app.ble.gcs.PrimeDataPoller
import app.db.PairedProductDao
import app.databinding.FragmentPlatinumProductNameBinding
import app.platinum.PlatinumStore
import app.product.ValveDevice
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall
import uk.co.mirashowers.R

class PlatinumProductNameFragment : LoaderFragment() {

    private var navigatedFromSettings = false
    private var productModel: ValveDevice? = null
    private var binding: FragmentPlatinumProductNameBinding? = null
    private var viewModel: PlatinumProductNameViewModel? = null
    private val nameSetFlag = MutableLiveData<Boolean>()
    val saveSuccessFlag: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val continueFlag: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val cancelFlag: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val dialogFlag = MutableLiveData<Boolean>(false)
    private val errorFlag = MutableLiveData<Boolean>(false)
    private val warningFlag = MutableLiveData<Boolean>(false)
    val loadingFlag = MutableLiveData<Boolean>(false)
    val nextFlag = MutableLiveData<Boolean>(false)
    val clearFlag = MutableLiveData<Boolean>(false)
    private val resetFlag = MutableLiveData<Boolean>(false)


    /**---------------------
     * Logic
    ---------------------*/


    private fun blockIfOutletsRunning(): Boolean {
        // Throws if valveStateStoreLiveData holds no value yet; returning true tells the caller to
        // skip the save after the alert.
        if (PlatinumStore.isValveActive(PlatinumStore.valveStateStoreLiveData.value!!)) {
            showSettingsBlockedMessage()
            return true
        }
        return false
    }

    private fun saveProductModel() {
        productModel?.let {
            // Swaps the model for the stored product with the same address; nothing happens while
            // productModel is null.
            productModel = PairedProductDao(requireContext()).getProductByAddress(productModel!!.address)
        }
    }


    /**---------------------
     * Binding
    ---------------------*/

    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_platinum_product_name, container, false)
        val apiCallHelper =
            createRetrofit().create(WifiProvisioningApiCall::class.java)
        // Needs a non-null productModel, so a missing PRODUCT_MODEL argument throws here.
        viewModel =
            PlatinumProductNameViewModel(productModel!!, navigatedFromSettings, apiCallHelper)
        binding!!.viewModel = viewModel
        // Clearing focus first makes the following request a fresh focus change on the name field.
        binding!!.inputField.clearFocus()
        binding!!.inputField.requestFocus()
        binding!!.executePendingBindings()
    }

    /**---------------------
     * Initialisation
    ---------------------*/

    private fun readArguments() {
        val argument = arguments
        // This default survives only when there are no arguments; with arguments it is replaced by
        // the parcel, which is null if absent.
        productModel = ValveDevice()
        argument?.let {
            navigatedFromSettings = it.getBoolean("IS_NAVIGATE_FROM_SETTING")
            productModel = it.getParcelable("PRODUCT_MODEL")
        }
    }

    fun observeViewModel() {
        // Handler names do not match their sources: for example canEdit raises dialogFlag and
        // requestFailed raises loadingFlag, so follow each lambda rather than its name.
        viewModel!!.saveSuccess.observe(viewLifecycleOwner, { onSaveSuccess(it) })
        viewModel!!.inProgress.observe(viewLifecycleOwner, {onNameSetChanged(it)})
        viewModel!!.saveCompleted.observe(viewLifecycleOwner, { onNextChanged(it) })
        viewModel!!.canEdit.observe(viewLifecycleOwner, { onDialogChanged(it) })
        viewModel!!.dialogShown.observe(viewLifecycleOwner, { onContinueChanged(it) })
        viewModel!!.requestFailed.observe(viewLifecycleOwner, { onLoadingChanged(it) })
        viewModel!!.timeoutPassed.observe(viewLifecycleOwner, { onClearChanged(it) })
        viewModel!!.settingsNameUpdated.observe(viewLifecycleOwner, { onSaveRequested(it) })
        viewModel!!.originalName.observe(viewLifecycleOwner, {onNameEntered(it)})
        viewModel!!.screenState.observe(viewLifecycleOwner, { onProgressChanged(it) })
        PrimeDataPoller.pollingActive.observe(viewLifecycleOwner, { onOutletRunningChanged(it) })
    }

    //========================================================
    // Observers
    //========================================================

    private fun onSaveSuccess(b: Boolean?) {
        if (true == b) {
            saveSuccessFlag.value = true
            // Resets the source so the same true is not handled again when LiveData redelivers its
            // last value to a re-attached observer.
            viewModel!!.saveSuccess.value = false
        }
    }

    private fun onNameSetChanged(b: Boolean?) {
        if (true == b) {
            nameSetFlag.value = true
        }
    }

    private fun onOutletRunningChanged(b: Boolean?) {
        if (true == b) {
            dismissLoader()
        }
    }

    private fun onNextChanged(b: Boolean?) {
        if (true == b) {
            nextFlag.value = true
        }
    }

    private fun onDialogChanged(b: Boolean?) {
        if (true == b) {
            dialogFlag.value = true
        }
    }

    private fun onContinueChanged(b: Boolean?) {
        if (true == b) {
            // Coming from settings with an invalid name shows a dialog and goes back instead of
            // raising continueFlag.
            if (navigatedFromSettings && viewModel!!.nameInvalid.get()) {
                showDialogThenGoBack()
            } else {
                continueFlag.value = true
            }
        }
    }

    private fun onLoadingChanged(b: Boolean?) {
        if (true == b) {
            loadingFlag.value = true
        }
    }

    private fun onClearChanged(b: Boolean?) {
        if (true == b) {
            clearFlag.value = true
            // Consumed the same way as saveSuccess, so only clearFlag stays set.
            viewModel!!.timeoutPassed.value = false
        }
    }

    private fun onSaveRequested(b: Boolean?) {
        if (true == b) {
            // The request is consumed even when the save was blocked, so the user must ask again.
            if (!blockIfOutletsRunning()) {
                viewModel!!.saveName()
            }
            viewModel!!.settingsNameUpdated.value = false
        }
    }

    private fun onNameEntered(s: String) {
        // Empty names are ignored. A non-empty one updates both the bound field and productModel,
        // and throws if productModel is null.
        if(s.length > 0) {
            viewModel!!.bathroomName.set(s)
            productModel!!.valveName = s
        }
    }

    private fun onProgressChanged(integer: Int?) {
        // 0 shows the loader and 1 dismisses it; null and any other value leave it as it is.
        when (integer) {
            0 -> {
                showLoader(getString(R.string.please_wait))
            }
            1 -> {
                dismissLoader()
            }
            else -> {
                // do nothing
            }
        }
    }



    /**---------------------
     * Alerts
     * ---------------------*/

    private fun showSettingsBlockedMessage() {
        DialogHelper.showSingleButtonAlert(
            requireActivity(),
            getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running),
            null
        )
    }




    /**---------------------
     * Fragments lifecycle
    ---------------------*/


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        readArguments()
        inflateBinding(inflater, container)
        observeViewModel()
        val view: View = binding!!.root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreateView, so the view model keeps the instance it was built with while
        // this field points at the reloaded one.
        saveProductModel()
    }


}
