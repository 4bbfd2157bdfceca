/*
 * Shows the push-notification toggle screen. onCreateView reads the product argument, inflates the
 * binding, creates the toolbar and settings view models, and then observes them. The settings view
 * model's loadingStatus drives the loader (0 shows it, 1 hides it). Its saveSuccess opens an alert
 * when true, and a true doneEvent from the toolbar sets loadingState. All observers are bound to
 * viewLifecycleOwner, so they stop when the view is destroyed.
 */
package app.platinum.notification

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.SettingsToggleBinding
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import uk.co.mirashowers.R

class PlatinumNotificationSettingFragment : LoaderFragment() {
    private lateinit var viewModel: PlatinumNotificationSettingViewModel
    private lateinit var headerViewModel: ToolbarViewModel
    private lateinit var binding: SettingsToggleBinding
    /**
     * Stays null when there are no arguments or no parcelable under the PRODUCT_MODEL key.
     */
    private var product: ValveDevice? = null

    private fun loadProductModel() {
        arguments?.let {
            product = it.getParcelable("PRODUCT_MODEL")
        }
    }

    private fun observeViewModels() {
        headerViewModel.doneEvent.observe(viewLifecycleOwner, Observer(::handleInternetState))
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer(::handleLoadingState))
        viewModel.saveSuccess.observe(viewLifecycleOwner, Observer(::handleNoInternet))
    }

    private fun handleInternetState(internetAvailable: Boolean) {
        if (internetAvailable) {
            loadingState.setValue(true)
        }
    }

    private fun handleLoadingState(status: Int?) {
        // Only 0 and 1 act; a null or any other status leaves the loader as it is.
        if (status != null && status == 0) {
            showLoader(getString(R.string.please_wait))
        } else if (status != null && status == 1) {
            dismissLoader()
        }
    }

    private fun handleNoInternet(isNoInternet: Boolean) {
        if (isNoInternet) {
            showMessageDialog(getString(R.string.please_check_your_internet))
        }
    }

    private fun showMessageDialog(message: String) {
        // The alert is shown on the first entry of the application's activity stack, not on this
        // fragment's activity, and the cast throws if that entry is not an Activity.
        val activity = ApplicationController.getActivityStack().first
        DialogHelper.showSingleButtonAlert(
            activity as Activity,
            message,
            DialogActionListener(),
        )
    }

    /**
     * Starts false and is set true only by handleInternetState; nothing here sets it back to
     * false.
     */
    val loadingState = MutableLiveData<Boolean>(false)

    /**
     * Each call builds a new settings view model directly, so its init starts a fresh settings
     * fetch every time the view is created. Throws if inflater is null or inflation returns null.
     */
    fun setupBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        val networkInterface =
            createRetrofit().create(DeviceProvisioningApiCall::class.java)
        val inflate: SettingsToggleBinding? =
            DataBindingUtil.inflate(inflater!!, R.layout.fragment_platinum_notification_setting, container, false)
        binding = inflate!!
        viewModel = PlatinumNotificationSettingViewModel(networkInterface)
        headerViewModel = ToolbarViewModel()
        headerViewModel.setTitle(ApplicationController.getAppContext()!!.getString(R.string.push_notifications))
        binding.viewModel = headerViewModel
        binding.toggleItem = viewModel
        binding.executePendingBindings()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Order matters: observeViewModels reads the lateinit view models that setupBinding
        // assigns, and it would throw if called first.
        loadProductModel()
        setupBinding(inflater, container)
        observeViewModels()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both callbacks are empty, so the alert's buttons trigger no further action here.
     */
    class DialogActionListener : DialogHelper.AlertListener {
        override fun onPositive(inputText: String?) {
        }

        override fun onNegative(inputText: String?) {
        }
    }

}
