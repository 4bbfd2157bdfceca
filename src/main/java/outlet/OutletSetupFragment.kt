/*
 * Drives an outlet settings screen: onCreateView inflates the layout, builds an AvatarModel over a
 * Retrofit PlatformApiCall plus a toolbar model, binds both, then observes their LiveData. Each
 * observer turns an event from the models into an action here, and several handlers reset the
 * source afterwards, so they ignore the reset value when it comes back. A save request passes
 * through validateAndSave, which checks connectivity, running valves and demonstration mode before
 * asking the model to save. Results leave the fragment through the public networkAvailable,
 * saveSucceeded and outletState LiveData.
 */
package outlet

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.ImageActionsBinding
import app.device2.DeviceState
import app.model3.WebsiteLink
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

class OutletSetupFragment : LoaderFragment() {

    private lateinit var binding: ImageActionsBinding
    private lateinit var viewModel: ToolbarViewModel
    private lateinit var outletViewModel: AvatarModel

    /**
     * Views cached by id; clearViewCache empties the map when the view is destroyed.
     */
    val viewsById = mutableMapOf<Int, View>()
    val networkAvailable = MutableLiveData(false)
    val saveSucceeded = MutableLiveData(false)
    val outletState = MutableLiveData<WebsiteLink>()

    private fun onProgressChanged(progress: Int?) {
        // Only 0 and 1 are acted on: 0 shows the please-wait loader, 1 dismisses it, and null or
        // any other value does nothing.
        when (progress) {
            0 ->
                showLoader(getString(R.string.please_wait_while))
            1 ->
                dismissLoader()
        }
    }

    private fun onNetworkChanged(done: Boolean?) {
        if (true == done) {
            // If the toolbar's done event arrives while the model still has a request pending, the
            // user sees a dialog and is sent back, and networkAvailable is not set.
            if (outletViewModel.pendingRequest.get() == true) {
                showDialogThenGoBack()
            } else {
                networkAvailable.setValue(true)
            }
        }
    }

    private fun onOutletChanged(outlet: WebsiteLink?) {
        // A null value, including the one written below to consume the event, is skipped by let,
        // so the reset does not republish.
        outlet?.let { event ->
            // Publish the selected outlet
            outletState.setValue(event)
            // Consume the selected outlet
            outletViewModel.selectedOutlet.setValue(null)
        }
    }

    private fun onSavingChanged(event: Boolean) {
        if (true == event) {
            // Resetting saving to false makes the observer fire again with false, which the true
            // check ignores; without the reset, the stored true would start another save when an
            // observer is attached again.
            validateAndSave()
            // Reset the event
            outletViewModel.saving.setValue(false)
        }
    }

    private fun validateAndSave() {
        // Only the offline and running-outlet cases produce a message; the demonstration and
        // normal save branches return early, so showErrorAlert is reached just for those two.
        val errorMessage =
            if (!NetworkUtils.isConnected(ApplicationController.getInstance()!!))
                getString(R.string.please_check_your_internet)
            else {
                val outlet: DeviceState = PlatinumStore
                    .getValveStateStoreLiveData().value!!
                if (PlatinumStore.isValveActive(outlet))
                    getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running)
                else if (OutletCommands.getDemonstrationMode() == "TRUE") {
                    showSuccessToast(ApplicationController.getContext()!!.getString(R.string.these_values_are_only_for_demo_purpose))
                    requireActivity().onBackPressed()
                    return
                } else {
                    // Nothing is shown here on success; the toast comes from onSaveResult when the
                    // model sets saveResult to true.
                    outletViewModel.saveOutletSettings()
                    return
                }
            }
        showErrorAlert(errorMessage)
    }

    private fun onSaveResult(succeeded: Boolean) {
        // False is ignored, which also covers the false written back below to consume the result.
        if (succeeded) {
            showToast(getString(R.string.saved_successfully))
            saveSucceeded.setValue(true)
            outletViewModel.saveResult.setValue(false)
        }
    }

    /**
     * Shows an alert with the given message.
     *
     * @param message The message to show in the alert
     */
    private fun showErrorAlert(message: String) {
        // The alert is shown on the first activity in the application's activity stack rather than
        // on this fragment's activity, and both listener callbacks are empty, so a button press
        // triggers nothing here.
        DialogHelper.showSingleButtonAlert(
            ApplicationController.getActivityStack().first as Activity,
            message,
            object : DialogHelper.AlertListener {
                override fun onPositive(tag: String) {}

                override fun onNegative(tag: String) {}
            })
    }

    /**
     * Must run before observeViewModel, because it initialises the lateinit binding and view
     * models that the observers read.
     */
    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_platinum_outlet_setup, container, false
        )
        val retrofitResource = createRetrofit().create(PlatformApiCall::class.java)
        outletViewModel = AvatarModel(retrofitResource)
        viewModel = ToolbarViewModel()
        viewModel.backVisible.set(true)
        viewModel.setTitle(ApplicationController.getContext()!!.getString(R.string.outlet_setup))
        binding.viewModel = viewModel
        binding.avatar = outletViewModel
        binding.executePendingBindings()
    }

    fun observeViewModel() {
        outletViewModel.progress.observe(viewLifecycleOwner) { progress ->
            onProgressChanged(progress)
        }
        viewModel.doneEvent.observe(viewLifecycleOwner) { done ->
            onNetworkChanged(done)
        }
        outletViewModel.selectedOutlet.observe(viewLifecycleOwner) { outlet ->
            onOutletChanged(outlet)
        }
        outletViewModel.saving.observe(viewLifecycleOwner) { saving ->
            onSavingChanged(saving)
        }
        outletViewModel.saveResult.observe(viewLifecycleOwner) { result ->
            onSaveResult(result)
        }
    }


    override fun clearViewCache() {
        viewsById.clear()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        inflateBinding(inflater, container)
        observeViewModel()
        return binding.root
    }



    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
