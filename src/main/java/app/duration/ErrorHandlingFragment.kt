/*
 * Shows a valve product's error state by reading a ValveDevice from the arguments, wrapping it in
 * a ProductErrorViewModel next to a ToolbarViewModel, binding both to the layout and then
 * observing poller and view-model LiveData. onCreateView must call readArguments, bindLayout and
 * observeLiveData in that order, because each later step dereferences objects the earlier one
 * creates. Incoming BLE records and status packets are forwarded to the error view model.
 * True-valued events from the view models are copied into this fragment's own LiveData flags or
 * turned into browser intents and loader calls.
 */
package app.duration

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.ble.gcs.PrimeDataPoller
import app.ble.record.BleRecord
import app.databinding.FragmentErrorHandlingBinding
import app.errors.StatusPacket
import app.product.ValveDevice
import app.viewmodel2.ProductErrorViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

class ErrorHandlingFragment : BaseFragment() {

    private var binding: FragmentErrorHandlingBinding? = null
    /**
     * Stays null when the arguments hold no parcel under PRODUCT_MODEL; errorViewModel then also
     * stays null, and observeLiveData dereferences it with !!, so a PRODUCT_MODEL argument is a
     * precondition.
     */
    private var productModel: ValveDevice? = null
    private var errorViewModel: ProductErrorViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Within this class the handlers only ever set these flags to true, never back to false.
     */
    val errorState: MutableLiveData<Boolean> = MutableLiveData(false)
    val bannerVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    val loadingVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    val dismissRequested: MutableLiveData<Boolean> = MutableLiveData(false)
    val refreshRequired: MutableLiveData<Boolean> = MutableLiveData(false)
    private val resourcesRequested = MutableLiveData(false)
    val shareVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    val contactUsRequested: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Starts with no value, unlike the flags above, so an observer gets nothing until
     * onRetryChanged sets it.
     */
    val retryRequested: MutableLiveData<Boolean> = MutableLiveData()


    private fun readArguments() {
        arguments?.let {
            productModel = it.getParcelable("PRODUCT_MODEL")
        }
    }

    /**
     * Observers use viewLifecycleOwner, so they are dropped when the view is destroyed and
     * registered again on each onCreateView.
     */
    private fun observeLiveData() {
        PrimeDataPoller.primeData.observe(viewLifecycleOwner) { onProductChanged(it) }

        PrimeDataPoller.statusData.observe(viewLifecycleOwner) { onErrorChanged(it) }

        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) { onLoadingChanged(it) }

        errorViewModel!!.readSuccess.observe(viewLifecycleOwner) { onRetryChanged(it) }

        errorViewModel!!.writeFailed.observe(viewLifecycleOwner) { onBannerChanged(it) }

        // done has two observers; this one is registered before onResourcesClicked, so it receives
        // a true value before that handler resets done to false.
        errorViewModel!!.done.observe(viewLifecycleOwner) { onDismissChanged(it) }

        refreshRequired.observe(viewLifecycleOwner) { onShareChanged(it) }

        contactUsRequested.observe(viewLifecycleOwner) { onRefreshRequested(it) }

        errorViewModel!!.writeSuccess.observe(viewLifecycleOwner) { onRefreshChanged(it) }

        errorViewModel!!.progress.observe(viewLifecycleOwner) { onErrorCodeChanged(it) }

        errorViewModel!!.busy.observe(viewLifecycleOwner) { onContactUsClicked(it) }

        errorViewModel!!.done.observe(viewLifecycleOwner) { onResourcesClicked(it) }
    }

    /**
     * The record forwarded is read from primeData.value rather than from the parameter; inside
     * this callback both refer to the current value.
     */
    private fun onProductChanged(productRecord: BleRecord?) {
        val record = PrimeDataPoller.primeData.value
        errorViewModel!!.setErrorUpdate(record)
    }

    /**
     * The local status shadows the parameter and is read from statusData.value.
     */
    private fun onErrorChanged(status: StatusPacket?) {
        val status = PrimeDataPoller.statusData.value
        errorViewModel!!.setErrorEntry(status)
    }

    /**
     * Runs when errorViewModel.busy turns true: opens the contact page with ACTION_VIEW, then
     * resets busy to false so a single true value opens the page once.
     */
    private fun onContactUsClicked(clicked: Boolean) {
        if (clicked) {
            val contactUsIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.vendor.example/support/contact-us/")
            )
            // If no installed app can handle the intent, startActivity throws
            // ActivityNotFoundException before busy is reset.
            startActivity(contactUsIntent)
            errorViewModel!!.busy.value = false
        }
    }

    /**
     * Runs on errorViewModel.done; opens the product resources page and resets done to false.
     */
    private fun onResourcesClicked(clicked: Boolean) {
        if (clicked) {
            val contactUsIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.vendor.example/support/product-resources")
            )
            startActivity(contactUsIntent)
            errorViewModel!!.done.value = false
        }
    }

    private fun onLoadingChanged(ready: Boolean?) {
        // Comparing against Boolean.TRUE makes both null and false a no-op without unboxing; e.g.
        // a null doneEvent leaves errorState at false.
        if (java.lang.Boolean.TRUE == ready) {
            errorState.setValue(true)
        }
    }

    private fun onRetryChanged(ready: Boolean?) {
        if (java.lang.Boolean.TRUE == ready) {
            retryRequested.value = true
        }
    }

    private fun onBannerChanged(writeFailed: Boolean?) {
        if (java.lang.Boolean.TRUE == writeFailed) {
            bannerVisible.setValue(true)
        }
    }


    private fun onDismissChanged(dismissed: Boolean?) {
        if (java.lang.Boolean.TRUE == dismissed) {
            dismissRequested.value = true
        }
    }

    private fun onShareChanged(refreshRequired: Boolean?) {
        if (java.lang.Boolean.TRUE == refreshRequired) {
            shareVisible.value = true
        }
    }

    private fun onRefreshRequested(ready: Boolean?) {
        if (java.lang.Boolean.TRUE == ready) {
            errorViewModel!!.sendReadCommand()
        }
    }

    private fun onRefreshChanged(writeSuccess: Boolean?) {
        if (java.lang.Boolean.TRUE == writeSuccess) {
            loadingVisible.value = true
        }
    }

    // 0 shows the loader, 1 dismisses it
    private fun onErrorCodeChanged(computedProgress: Int?) {
        // Any other value, including null, leaves the loader as it is; e.g. progress 2 changes
        // nothing.
        if (computedProgress == 0) {
            showLoader(getString(R.string.please_wait))
        } else if (computedProgress == 1) {
            dismissLoader()
        }
    }

    private fun bindLayout(inflater: LayoutInflater, container: ViewGroup?) {
        // attachToRoot is false because onCreateView returns this root for the framework to
        // attach.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_error_handling, container, false
        )

        // Without a productModel no error view model is built and the toolbar keeps no product
        // title.
        errorViewModel = productModel?.let { ProductErrorViewModel(it) }
        toolbarViewModel = ToolbarViewModel()
        productModel?.let { model ->
            resolveProductTitle(model).let {
                toolbarViewModel!!.setTitle(it)
            }
        }
        binding!!.setViewModel(toolbarViewModel)
        binding!!.errorViewModel = errorViewModel
        // Pushes the bound view models into the views now instead of on the next frame.
        binding!!.executePendingBindings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
        bindLayout(inflater, container)
        observeLiveData()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only viewCache is cleared here; the observers go away with viewLifecycleOwner.
        viewCache.clear()
    }
}
