/*
 * Drives a recovery screen after a product error: it builds a PlatinumErrorHandlingViewModel on a
 * PlatformApiCall service and a ToolbarViewModel, binds both to one layout, and turns their
 * LiveData emissions into loaders, alert dialogs, browser intents and local flags. Several
 * handlers write back to the LiveData they observe, resetting a one-shot trigger to false so a
 * later true fires again. A true resetSuccess starts a 35-second main-thread timeout that
 * dismisses the loader and sets timedOut; onDestroyView drops any such timeout still pending.
 * onCreateView reads arguments, binds and then observes, because the observers dereference both
 * view models.
 */
package app.errorhandling

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.base.DialogHelper
import app.databinding.FragmentPlatinumErrorHandlingBinding
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

class ErrorHandlingFragment : BaseFragment() {

    companion object {
        /**
         * Only a true notAtHome acts; setting helpEvent back to false reaches this observer again
         * as a no-op and lets the next true repeat the retry.
         */
        private fun onRetryRequested(
            fragment: ErrorHandlingFragment,
            notAtHome: Boolean?
        ) {
            if (true == notAtHome) {
                fragment.retryPending.value = true
                fragment.toolbarViewModel!!.helpEvent.value = false
            }
        }

        private fun onConnectionSuccess(
            fragment: ErrorHandlingFragment,
            connected: Boolean
        ) {
            if (true == connected) {
                fragment.connectionSuccess.value = true
            }
        }

        private fun onErrorCodeChanged(
            fragment: ErrorHandlingFragment,
            codeType: Int?
        ) {
            // 0 shows the restarting loader and 1 dismisses it; null or any other code leaves the
            // loader as it is, which is why onTimeoutElapsed writes 1 to end the wait.
            when (codeType) {
                0 -> fragment.showLoader(
                    fragment.getString(R.string.please_wait_product_restarting)
                )
                1 -> fragment.dismissLoader()
            }
        }

        private fun onInternetError(
            fragment: ErrorHandlingFragment,
            hasError: Boolean
        ) {
            // A true buttonEnabled raises the internet-check dialog; false does nothing.
            if (hasError) {
                fragment.showErrorDialog(
                    fragment.getString(R.string.please_check_your_internet)
                )
            }
        }

        private fun onRestartStarted(
            fragment: ErrorHandlingFragment,
            started: Boolean
        ) {
            // Every true emission posts a new 35000 ms callback, and nothing here cancels one.
            // Pending callbacks are removed when the view is destroyed.
            if (started) {
                // Stop waiting for the restart after 35 seconds
                fragment.timeoutHandler.postDelayed({
                    onTimeoutElapsed(fragment)
                }, 35000L)
            }
        }

        /**
         * Setting resetStep to 1 dismisses the loader through onErrorCodeChanged. Setting
         * resetSuccess to false reaches onRestartStarted, which schedules nothing for false.
         */
        private fun onTimeoutElapsed(fragment: ErrorHandlingFragment) {
            fragment.errorViewModel!!.resetStep.value = 1
            fragment.timedOut.value = true
            fragment.errorViewModel!!.resetSuccess.value = false
        }

        private fun openContactUs(fragment: ErrorHandlingFragment, open: Boolean) {
            if (open) {
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.vendor.example/support/contact-us/")
                    )
                )
                // Resetting the trigger to false reaches this observer as a no-op, so a later true
                // opens the page again.
                fragment.errorViewModel!!.restartPending.value = false
            }
        }

        private fun openProductResources(
            fragment: ErrorHandlingFragment,
            open: Boolean
        ) {
            if (open) {
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.vendor.example/support/product-resources")
                    )
                )
                // Same reset pattern, applied to factoryResetEnabled, the flag this handler
                // observes.
                fragment.errorViewModel!!.factoryResetEnabled.value = false
            }
        }

        private fun onErrorMessage(
            fragment: ErrorHandlingFragment,
            message: String
        ) {
            // An empty string is ignored, so clearing the message never opens a dialog.
            if (message.isNotEmpty()) {
                fragment.showErrorDialog(message)
            }
        }
    }

    private var productModel: ValveDevice? = null

    private var binding: FragmentPlatinumErrorHandlingBinding? = null
    private var toolbarViewModel: ToolbarViewModel? = null
    private var errorViewModel: PlatinumErrorHandlingViewModel? = null

    /**
     * connectionSuccess, retryPending and timedOut start false, and the handlers above only ever
     * set them to true.
     */
    val connectionSuccess = MutableLiveData(false)
    val retryPending = MutableLiveData(false)
    val timedOut = MutableLiveData(false)
    private val errorMessage = MutableLiveData("")

    val viewCache = mutableMapOf<Int, View>()

    /**
     * Bound to the main looper so delayed callbacks run on the main thread, where LiveData.value
     * may be assigned.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    private fun readArguments() {
        arguments?.let { bundle ->
            productModel = bundle.getParcelable("PRODUCT_MODEL")
        }
    }

    private fun observeViewModels() {
        toolbarViewModel!!.helpEvent.observe(viewLifecycleOwner, Observer {
            onRetryRequested(this, it)
        })

        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner, Observer {
            onConnectionSuccess(this, it)
        })

        errorViewModel!!.resetStep.observe(viewLifecycleOwner, Observer {
            onErrorCodeChanged(this, it)
        })

        errorViewModel!!.buttonEnabled.observe(viewLifecycleOwner, Observer {
            onInternetError(this, it)
        })

        errorViewModel!!.resetSuccess.observe(viewLifecycleOwner, Observer {
            onRestartStarted(this, it)
        })

        errorViewModel!!.restartPending.observe(viewLifecycleOwner, Observer {
            openContactUs(this, it)
        })

        errorViewModel!!.factoryResetEnabled.observe(viewLifecycleOwner, Observer {
            openProductResources(this, it)
        })

        errorViewModel!!.errorMessage.observe(viewLifecycleOwner, Observer {
            onErrorMessage(this, it)
        })
    }

    fun bindLayout(inflater: LayoutInflater?, container: ViewGroup?) {
        // The service is created first because the error view model takes it in its constructor.
        val service = createRetrofit().create(PlatformApiCall::class.java)

        binding = DataBindingUtil.inflate(
            inflater!!, R.layout.fragment_platinum_error_handling, container, false
        )

        errorViewModel = PlatinumErrorHandlingViewModel(service)
        toolbarViewModel = ToolbarViewModel(true, true)

        // Without a product, or when resolveProductTitle returns null, the toolbar keeps the title
        // ToolbarViewModel starts with.
        productModel?.let { product ->
            val titleResId = resolveProductTitle(product)
            if (titleResId != null) {
                toolbarViewModel!!.setTitle(titleResId)
            }
        }

        binding!!.viewModel = toolbarViewModel
        binding!!.buttonsModel = errorViewModel
        binding!!.executePendingBindings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        readArguments()
        bindLayout(inflater, container)
        observeViewModels()
        return binding!!.root
    }

    override fun onDestroyView() {
        // A null token removes every pending callback and message, so a timeout can no longer
        // write to the view models once the view is gone.
        timeoutHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    private fun showErrorDialog(message: String) {
        // The dialog is attached to the first entry of the application's activity stack, not to
        // requireActivity().
        val currentActivity = ApplicationController.getActivityStack().first
        DialogHelper.showSingleButtonAlert(
            currentActivity,
            message,
            Callback()
        )
    }

    /**
     * Both callbacks are empty, so neither dialog button triggers anything beyond the dialog's own
     * handling.
     */
    internal class Callback : DialogHelper.AlertListener {
        override fun onNegative(tag: String) {
        }

        override fun onPositive(tag: String) {
        }
    }
}
