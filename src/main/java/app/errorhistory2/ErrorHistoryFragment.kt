/*
 * Shows a device's error history. It builds an ErrorHistoryViewModel on a Retrofit
 * DeviceProvisioningApiCall, binds it and a toolbar model to the inflated layout, and turns the
 * view model's LiveData into UI actions. onCreateView must read the arguments, then bind, then
 * observe, in that order, because the observers use viewModel and headerModel, which are set
 * during binding. A loaded history hands the items to the adapter, and a deleteDone signal opens a
 * yes/no dialog whose yes starts the delete call. Progress values 0 and 1 show and hide the
 * loader, and the loader is also dismissed on pause and destroy.
 */
package app.errorhistory2

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.ButtonListBinding
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import uk.co.mirashowers.R

class ErrorHistoryFragment : LoaderFragment() {
    private lateinit var binding: ButtonListBinding
    private lateinit var viewModel: ErrorHistoryViewModel
    private lateinit var headerModel: ToolbarViewModel

    private var productModel: ValveDevice? = null

   /**
    * Set to true only when the toolbar's doneEvent emits true; it is public so that other code can
    * observe it.
    */
   val backEvent = MutableLiveData<Boolean>()
   private val doneEvent = MutableLiveData(false)
   private val cancelEvent = MutableLiveData(false)


    /**
     * The handlers compare with == true because LiveData values may be null, so null and false
     * emissions are ignored.
     */
    private fun onBackClicked(done: Boolean?) {
        if (done == true) {
            backEvent.value = true
        }
    }

    private fun onRefreshRequested(loaded: Boolean?) {
        if (loaded == true) { viewModel.refreshHistory()
        }
    }

    private fun onDoneClicked(done: Boolean?) {
        if (done == true) {
            doneEvent.value = true
        }
    }

    private fun onCancelClicked(cancel: Boolean?) {
        if (cancel == true) {
            cancelEvent.value = true
        }
    }


    private fun confirmClearHistory(cleared: Boolean?) {
        if (cleared == true) { val message = getString(R.string.are_you_sure_you_want_to_clear_the_error_history)
          alertClearConfirm(message)
        }
    }

    /**
     * Progress 0 shows the loader with the please-wait text and 1 dismisses it; null or any other
     * value leaves the loader as it is.
     */
    private fun handleProgress(state: Int?) {
        if (state == 0) { showLoader(getString(R.string.please_wait))
      } else if (state == 1) {
          dismissLoader()
        }
    }


    private fun alertClearConfirm(msg: String) {
        // The dialog is shown on the first entry of ApplicationController's activity stack rather
        // than on this fragment's host, and the cast throws if that entry is not an Activity.
        val activity = ApplicationController.getActivityStack().first() as Activity
        DialogHelper.showConfirmAlert(activity, msg, "", resources.getString(R.string.yes), resources.getString(R.string.no),
            object : DialogHelper.AlertListener {
                override fun onPositive(tag: String) {
                    // Only the positive answer starts the delete; the negative answer just closes
                    // the dialog.
                    viewModel.callDeleteErrorHistory()
                }

                override fun onNegative(tag: String) {
                }
            })
    }


    private fun initializeDataBinding(inflater: LayoutInflater, container: ViewGroup?) {
        val deviceApi = createRetrofit().create(
            DeviceProvisioningApiCall::class.java
        )
        // A new view model is created on each onCreateView, and its init starts a new history
        // load.
        viewModel = ErrorHistoryViewModel(deviceApi)
        headerModel = ToolbarViewModel();
        // The !! throws if the application context is null.
        val ctx = ApplicationController.getAppContext()!!
        headerModel.setTitle(ctx.getString(R.string.error_history))

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_platinum_error_history,
            container,
            false
        )
        binding.model = viewModel
        binding.items=headerModel
        // Applies the bindings at once, so the returned root already shows the model values.
        binding.executePendingBindings()
    }

    private fun extractArguments() {
        // productModel stays null when there are no arguments or no PRODUCT_MODEL entry.
        arguments?.let { args ->
            productModel = args.getParcelable("PRODUCT_MODEL")
        }
    }

    private fun subscribeToViewModel() {

        // subscribe to the observables
        headerModel.doneEvent.observe(viewLifecycleOwner) { onBackClicked(it) }
        // When historyLoaded becomes true, refreshHistory hands the collected entries to the
        // adapter.
        viewModel.historyLoaded.observe(viewLifecycleOwner) { onRefreshRequested(it) }
        viewModel.deleteEnabled.observe(viewLifecycleOwner) { onDoneClicked(it) }
        viewModel.clearEnabled.observe(viewLifecycleOwner) { onCancelClicked(it) }
        // When deleteDone becomes true, the clear-history confirmation dialog opens.
        viewModel.deleteDone.observe(viewLifecycleOwner) { confirmClearHistory(it) }
        viewModel.progress.observe(viewLifecycleOwner) { handleProgress(it) }
    }

    /**
     * Clears the view cache.
     */
    override fun clearViewCache() {
        viewCache49.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        extractArguments()
        initializeDataBinding(inflater, container)
        subscribeToViewModel()
        return binding.root
    }

    override fun onDestroy() {
        // The loader is dismissed before super so it is not left on screen after the fragment goes
        // away.
        dismissLoader()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onPause() {
        dismissLoader()
        super.onPause()
    }

    /**
     * Emptied by clearViewCache each time the view is destroyed.
     */
    var viewCache49: MutableMap<Int, View> = mutableMapOf()
}
