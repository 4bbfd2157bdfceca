/*
 * Shows a name form for a product connected over Wi-Fi and relays the view model's LiveData into
 * the public navigateEvent, productName and finishEvent for a host. The view model is a
 * BathroomNameViewModel built from navigation arguments, an ApiProxy and the fragment's start
 * time. onCreateView fixes the order of calls: readArguments fills product and the two flags, then
 * bindLayout uses them, then observeViewModel relies on the view model that bindLayout created.
 * bindLayout falls back to the product whose address is stored under PRODUCT_ADDRESS, and onResume
 * reloads the product from PairedProductDao.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.db.PairedProductDao
import app.databinding.FragmentWifiProductNameBindingBase
import app.network.proxy.ApiProxy
import app.product.ValveDevice
import app.analytics2.DbPreferenceStore
import app.viewmodel2.BathroomNameViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/** Lets the user name a product connected over Wi-Fi. */
class WifiProductNameFragment : LoaderFragment() {
    private var binding: FragmentWifiProductNameBindingBase? = null

    private var viewModel: BathroomNameViewModel? = null

    val navigateEvent = MutableLiveData(false)
    val productName = MutableLiveData("")

    private var navigatedFromSetting = false
    private var navigatedFromWifi = false
    val finishEvent = MutableLiveData(false)
    private var product: ValveDevice? = null
    /**
     * This is captured when the fragment object is constructed, not when its view is created, and
     * it is handed to the view model as its start time.
     */
    private var startTime: Long? = System.currentTimeMillis()

    /**
     * Reloads the product from the local store by its host address.
     */
    private fun refreshProduct() {
        if (product != null) {
            product = PairedProductDao(requireContext()).getProductByAddress(product!!.getHostAddress())
        }
    }

    private fun bindLayout(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ) {
        binding =
            DataBindingUtil.inflate(layoutInflater, R.layout.fragment_wifi_product_name, viewGroup, false)
        // readArguments has already run, so product is null here only when there are no arguments
        // or they carry no PRODUCT_MODEL.
        if(product == null){
            // No product was passed in, so fall back to the last stored product address
            product = PairedProductDao(ApplicationController.getContext()).getProductByAddress(
                DbPreferenceStore.getString(
                    ApplicationController.getContext(),
                    "PRODUCT_ADDRESS",
                    ""
                )
            )!!
        }
        // The second argument is the host and the third is a pin string in sha256/base64 form.
        // getOrCreate suggests that an existing proxy may be reused.
        val apiProxy = ApiProxy.getOrCreate(
            requireActivity(), "api.vendor.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        )
        viewModel = BathroomNameViewModel(product!!, navigatedFromSetting, navigatedFromWifi, apiProxy, startTime!!)

        binding!!.inputModel = viewModel
        binding!!.executePendingBindings()
        // The error text slot starts with a naming prompt, and later nameError values overwrite it
        // with the view model's reason.
        binding!!.errorText.setText(resources.getString(R.string.please_name_your_product))
        binding!!.actionButton.setText(resources.getString(R.string.connect_new_product))
    }

    private fun readArguments(){
        val args = arguments
        if (args != null) {
            navigatedFromSetting = args.getBoolean("IS_NAVIGATE_FROM_SETTING")
            product = args.getParcelable("PRODUCT_MODEL")
            navigatedFromWifi = args.getBoolean("IS_NAVIGATE_FROM_WIFI")
        }
    }

    fun observeViewModel() {
        viewModel!!.readyState.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                // readyState navigates only when the screen came from settings, but it is reset in
                // both cases so a stored true is not handled again.
                if (navigatedFromSetting) {
                    navigateEvent.value = true
                }
                viewModel!!.readyState.value = false
            }
        }

        viewModel!!.nameLoaded.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                // nameLoaded is not reset, so an observer on a new view that receives the stored
                // true raises navigateEvent again and publishes bathroomName again.
                navigateEvent.value = true
                productName.value = viewModel!!.bathroomName.get()
            }
        }

        viewModel!!.nameError.observe(viewLifecycleOwner) { reason -> binding!!.errorText.text = reason }

        viewModel!!.timedOut.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean? ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                finishEvent.value = true
            }
        }

        // Empty names are skipped, leaving both bathroomName and the product's valve name
        // unchanged.
        viewModel!!.productName.observe(
            viewLifecycleOwner
        ) { newName ->
            if (newName.isNotEmpty()) {
                viewModel!!.bathroomName.set(newName)
                product!!.setValveName(newName)
            }
        }

        // A state of 0 shows the please-wait loader and 1 dismisses it, and other values are
        // ignored.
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
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Arguments are read first because bindLayout builds the view model from product,
        // navigatedFromSetting and navigatedFromWifi.
        readArguments()
        bindLayout(inflater, container)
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
