/*
 * Shows a product's error history in a list with a toolbar and a blocking loader. The product is
 * read from the arguments before inflation, because the ErrorLogViewModel is built from it.
 * Observers send the toolbar's done event to loadingState, reload the records when the view model
 * flags an update, and show or hide the loader from attemptState. The loader is also dismissed on
 * pause and on destroy.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.RecyclerListBinding
import app.product.ValveDevice
import app.viewmodel2.ErrorLogViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Shows the error history of a product.
 */
class TemperatureFragment : BaseFragment() {

    private lateinit var binding: RecyclerListBinding
    private var viewModel: ErrorLogViewModel? = null
    private var productModel: ValveDevice? = null
    private var toolbarViewModel: ToolbarViewModel? = null

    private val loadingState = MutableLiveData<Boolean>()

    fun getLoadingState(): MutableLiveData<Boolean> {
        return loadingState
    }

    fun inflateView(inflater: LayoutInflater?, container: ViewGroup?) {
        // Null when the arguments carry no product, so parseArguments has to run before this.
        viewModel = productModel?.let { ErrorLogViewModel(it) }

        toolbarViewModel = ToolbarViewModel().apply {
            setTitle(ApplicationController.getAppContext()!!.getString(R.string.error_history))
        }

        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_error_history, container, false)
        binding.roomModel = viewModel
        binding.deviceModel = toolbarViewModel
        binding.executePendingBindings()
    }

    fun parseArguments() {
        arguments?.let { bundle ->
            productModel = bundle.getParcelable("PRODUCT_MODEL")
        }
    }

    fun observeViewModel() {
        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                loadingState.setValue(true)
            }
        }

        // Each true from updatedFlag makes the view model reload its records for the list.
        viewModel!!.updatedFlag.observe(viewLifecycleOwner) {
            if (true == it) {
                viewModel!!.showRecords()
            }
        }

        // 0 shows the loader, 1 hides it
        viewModel!!.attemptState.observe(viewLifecycleOwner) {
            // Any value other than 0 or 1 leaves the loader as it is.
            when (it) {
                0 -> showLoader(getString(R.string.please_wait))
                1 -> dismissLoader()
            }
        }
    }

    var viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parseArguments()
        inflateView(inflater, container)
        observeViewModel()
        return binding.root
    }

    /**
     * Dismissing here stops the loader from staying on screen after the fragment is no longer in
     * front.
     */
    override fun onPause() {
        dismissLoader()
        super.onPause()
    }

    override fun onDestroy() {
        dismissLoader()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
