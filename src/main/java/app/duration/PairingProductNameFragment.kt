/*
 * Shows the form for naming a paired product and turns the view model's LiveData signals into this
 * fragment's own public event LiveData, which a host can observe. It builds a
 * PairingProductNameViewModel from the product and the settings flag passed in the arguments.
 * onCreateView must run setupBinding before observeViewModel, because every observer dereferences
 * viewModel with !!. Two events flow the other way: when a host sets retryEvent or syncEvent to
 * true, the view model saves again. The loader follows the view model's progressState and the
 * poller's pollingActive flag, and onResume reloads the product from PairedProductDao.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.ble.gcs.PrimeDataPoller
import app.databinding.EditTextFormBinding
import app.db.PairedProductDao
import app.network2.BleIOManager
import app.product.ValveDevice
import app.viewmodel2.PairingProductNameViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Lets the user name or rename a paired product.
 */
class PairingProductNameFragment : LoaderFragment() {
    private var binding: EditTextFormBinding? = null
    private var appViewModel: BleIOManager? = null

    private var viewModel: PairingProductNameViewModel? = null
    val nextEvent = MutableLiveData<Boolean>()
    val loadingEvent = MutableLiveData<Boolean>()
    val saveEvent = MutableLiveData(false)
    val settingNextEvent = MutableLiveData(false)
    val wifiEvent = MutableLiveData(false)
    val retryEvent = MutableLiveData(false)
    val errorEvent = MutableLiveData(false)
    val connectEvent = MutableLiveData(false)
    val doneEvent = MutableLiveData(false)
    val pairEvent = MutableLiveData(false)
    val confirmEvent = MutableLiveData(false)
    val syncEvent = MutableLiveData(false)
    /**
     * True when the arguments say this screen was opened from settings. It changes the heading
     * text, decides whether a successful save raises settingNextEvent or nextEvent, and lets a
     * dialog signal go to showDialogThenGoBack.
     */
    private var navigatedFromSetting = false
    private var product: ValveDevice? = null

    /**
     * Reloads the product by host address so edits stored while this screen was paused are picked
     * up. It does nothing when there is no product. A found product replaces the field, and a
     * failed lookup keeps the current product.
     */
    private fun refreshProduct() {
        if (product != null) {
            val refreshed = PairedProductDao(requireContext()).getProductByAddress(product!!.getHostAddress())
            if (refreshed != null) {
                product = refreshed
            }
        }
    }

    private fun setupBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
    ) {
        binding =
            DataBindingUtil.inflate(layoutInflater, R.layout.fragment_pairing_product_name, viewGroup, false)
        // This default product is used only when there are no arguments. When arguments exist,
        // getParcelable replaces it, and if that returns null, no view model is created and the
        // binding gets no formModel.
        product = ValveDevice()
        val args = arguments
        if (args != null) {
            navigatedFromSetting = args.getBoolean("IS_NAVIGATE_FROM_SETTING")
            product = args.getParcelable("PRODUCT_MODEL")
        }
        if (product != null) {
            viewModel = PairingProductNameViewModel(
                product!!, navigatedFromSetting
            )
            binding!!.formModel = viewModel
            binding!!.executePendingBindings()
            appViewModel = BleIOManager.getInstance(ApplicationController.getContext())
            viewModel!!.initialize(appViewModel)
        }
        if (navigatedFromSetting) {
            binding!!.errorView.setText(resources.getString(R.string.rename_your_product))
        }
        // Clearing focus and then requesting it again leaves the input field focused when the view
        // is shown.
        binding!!.inputField.clearFocus()
        binding!!.inputField.requestFocus()
    }

     fun observeViewModel() {
        viewModel!!.saveSucceeded.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                if (navigatedFromSetting) {
                    settingNextEvent.value = true
                } else {
                    nextEvent.value = true
                }
                // LiveData sends its last value to a newly attached observer, so resetting to
                // false stops a stored true from raising the navigation event a second time.
                viewModel!!.saveSucceeded.value = false
            }
        }
        viewModel!!.timeoutFailure.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                loadingEvent.value = true
            }
        }
        viewModel!!.updateSucceeded.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                wifiEvent.value = true
            }
        }
        viewModel!!.onTimeoutFlag.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                connectEvent.value = true
            }
        }
        viewModel!!.fallbackFailure.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                pairEvent.value = true
            }
        }
        viewModel!!.secondaryDismissed.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                confirmEvent.value = true
            }
        }
        viewModel!!.networkFailure.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                doneEvent.value = true
            }
        }
        viewModel!!.duplicateFound.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                saveEvent.value = true
            }
        }

        // retryEvent and syncEvent both call the same saveProduct. Neither is reset here, so the
        // host controls when the value goes back to false.
        retryEvent.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                viewModel!!.saveProduct()
            }
        }

        syncEvent.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                viewModel!!.saveProduct()
            }
        }

        viewModel!!.dialogVisible.observe(viewLifecycleOwner) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                // A dialog signal goes to showDialogThenGoBack only when a sync is still pending
                // and the screen came from settings. Every other case raises errorEvent.
                if (viewModel!!.syncPending.get() && navigatedFromSetting) {
                    showDialogThenGoBack()
                }else{
                    errorEvent.value = true
                }
            }
        }

        // Empty names are ignored, so the shown bathroomName and product!!.valveName keep their
        // last values.
        viewModel!!.bathroomNameSaved.observe(viewLifecycleOwner) { newName ->
            if (newName.isNotEmpty()) {
                viewModel!!.bathroomName.set(newName)
                product!!.valveName = newName
            }
        }

        // A state of 0 shows the please-wait loader and 1 dismisses it. Any other value leaves the
        // loader as it is.
        viewModel!!.progressState.observe(viewLifecycleOwner) { state ->
            when (state) {
                0 -> {
                    showLoader(getString(R.string.please_wait))
                }

                1 -> {
                    dismissLoader()
                }
            }
        }

        // The poller becoming active dismisses the loader whatever progressState last
        // said.
        PrimeDataPoller.pollingActive.observe(viewLifecycleOwner) { isConnected ->
            if (java.lang.Boolean.TRUE == isConnected) {
                dismissLoader()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // setupBinding creates binding and viewModel, which observeViewModel and the return line
        // dereference, so it has to run first.
        setupBinding(inflater, container)
        observeViewModel()

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        refreshProduct()
    }
}
