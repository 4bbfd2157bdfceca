/*
 * Shows one paired valve product and runs its unpair flow through a ProductConnectViewModel built
 * from the fragment arguments. onCreateView reads the arguments, inflates the data-bound layout
 * with a toolbar model and that presenter, then subscribes to the presenter's LiveData for the
 * view's lifecycle. A productUpdates emission opens a confirm dialog; its positive answer either
 * removes the product or passes it to handleConnected, depending on the demonstration mode. The
 * connectedProducts and otherProducts emissions then show a toast and may raise unpairedEvent,
 * while error and mismatch flags go to the activity-scoped ToggleViewModel.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.ConnectedProductBinding
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.ProductConnectViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class ConnectedProductFragment : LoaderFragment() {
    /**
     * Set to true only when the toolbar's done event fires with true.
     */
    val loadingState = MutableLiveData<Boolean>(false)
    /**
     * Set to true after an unpair, either at once or once the adapter has no items left.
     */
    val unpairedEvent = MutableLiveData<Boolean>()
    private val viewModel: ToggleViewModel by activityViewModels()
    private lateinit var toolbarViewModel: ToolbarViewModel
    private lateinit var binding: ConnectedProductBinding
    private var productModel: ValveDevice? = null
    private var productsViewModel: ProductConnectViewModel? = null
    /**
     * Stays true only when there are no arguments at all, because Bundle.getBoolean returns false
     * for a missing key.
     */
    private var navigateFromSettings: Boolean = true

    private fun readArguments() {
        arguments?.apply {
            productModel = getParcelable("PRODUCT_MODEL")
            navigateFromSettings = getBoolean("IS_NAVIGATE_FROM_SETTING")
        }
    }

    private fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_connected_product, container, false)
        // With no PRODUCT_MODEL argument this stays null, and the non-null assertion in
        // observeViewModel then throws.
        productsViewModel = productModel?.let { ProductConnectViewModel(it, navigateFromSettings) }
        toolbarViewModel = ToolbarViewModel()
        toolbarViewModel.setTitle(ApplicationController.getContext()!!.getString(R.string.connected_product))
        binding.viewModel = toolbarViewModel
        binding.presenter = productsViewModel
        binding.executePendingBindings()
    }

    private fun observeViewModel() {
        // Needs initBinding to have run first, since both productsViewModel and toolbarViewModel
        // are created there.
        productsViewModel!!.let {
            it.loadingState.observe(viewLifecycleOwner) { loaderAction ->
                when (loaderAction) {
                    // The integer state maps 0 to showing the loader and 1 to dismissing it; any
                    // other value is ignored.
                    0 -> {
                        showLoader(getString(R.string.please_wait))
                    }

                    1 -> {
                        dismissLoader()
                    }
                    else -> {}
                }
            }
            toolbarViewModel.doneEvent.observe(viewLifecycleOwner) { isDone ->
                isDone?.let {
                    if (isDone) loadingState.value = true
                }
            }
            it.productUpdates.observe(viewLifecycleOwner) { connected ->
                if (connected != null) {
                    val title = ApplicationController.getContext()!!.getString(R.string.connected_product_title)
                    val productTitle = resolveProductTitle(connected)
                    // No space is added before the question mark, so a title "Remove" and product
                    // "Shower" give "Remove Shower" followed directly by the question mark.
                    val productSelectionTitle = (title + " " + productTitle +
                            ApplicationController.getContext()!!.getString(R.string.question_mark))
                    activity?.let { hostActivity ->
                        DialogHelper.showConfirmDialog(hostActivity, productSelectionTitle,
                            resources.getString(R.string.delete_connected_product_description),
                            null, getString(R.string.no), object : DialogHelper.AlertListener {
                                override fun onPositive(message: String) {
                                    // "TRUE" selects removal, anything else the connected-product handling
                                    val demoMode = OutletCommands.getDemonstrationMode()
                                    if (demoMode == "TRUE") {
                                        // Both branches use the product captured from this
                                        // emission, not a value read again when the dialog is
                                        // answered.
                                        productsViewModel!!.removeProduct(connected)
                                    } else {
                                        productsViewModel!!.handleConnected(connected)
                                    }
                                }

                                override fun onNegative(message: String) {}
                            })
                    }
                }
            }
            it.connectedProducts.observe(viewLifecycleOwner) { connected ->
                if (connected != null) {
                    val text = " " + ApplicationController.getContext()!!.getString(R.string.unpaired_successfully)
                    showProductToast(resolveProductTitle(connected), text)
                    unpairedEvent.value = true
                }
            }

            it.otherProducts.observe(viewLifecycleOwner) { connected ->
                if (connected != null) {
                    val text = " " + ApplicationController.getContext()!!.getString(R.string.unpaired_successfully)
                    showProductToast(resolveProductTitle(connected), text)
                    productsViewModel!!.adapter!!.notifyDataSetChanged()
                    // The adapter is refreshed first so that itemCount reflects the product that
                    // was just unpaired.
                    if (productsViewModel!!.adapter!!.itemCount == 0) {
                        unpairedEvent.value = true
                    }
                }
            }
            // Only a true value reaches the shared ViewModel; false or null emissions are ignored.
            it.errorFlag.observe(viewLifecycleOwner) { value ->
                if (value == true) viewModel.setDialogVisible(true)
            }
            it.mismatchFlag.observe(viewLifecycleOwner) { value ->
                if (value == true) viewModel.setRefreshing(true)
            }

            productsViewModel!!.loadingState.observe(viewLifecycleOwner) { loaderAction ->
                when (loaderAction) {
                    0 -> {
                        showLoader(getString(R.string.please_wait))
                    }

                    1 -> {
                        dismissLoader()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The order matters: the arguments supply the product the presenter is built from, and the
        // observers need the bound view models.
        readArguments()
        initBinding(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        // Hides any visible loader before the fragment leaves the foreground.
        dismissLoader()
        super.onPause()
    }
}
