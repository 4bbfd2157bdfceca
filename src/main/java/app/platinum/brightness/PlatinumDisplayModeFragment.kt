/*
 * Hosts the display-mode settings screen: builds a view model on two Retrofit API interfaces,
 * binds it and a toolbar model into an inflated layout, and reacts to their LiveData. The view
 * model drives loader, error dialogs, save requests and save results, and the fragment answers
 * through the public LiveData flags its host can observe. When a save is requested, it runs only
 * if the device is online and no valve is active in PlatinumStore. initBinding must run before
 * observeViewModel, because the observers dereference viewModel.
 */
package app.platinum.brightness

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.ProfileCardBinding
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

class PlatinumDisplayModeFragment : LoaderFragment() {

    private lateinit var binding: ProfileCardBinding
    private lateinit var profileSelector: ToolbarViewModel
    private var viewModel: PlatinumDisplayModeViewModel? = null

    private val views = mutableMapOf<Int, View>()
    //to know whether any change made or not
    val selectionChanged = MutableLiveData(false)
    val cancelRequested = MutableLiveData(false)
    val pendingSave = MutableLiveData(false)
    val resetRequested = MutableLiveData(false)

    val saveSuccess = MutableLiveData(false) //to finish activity

    /**
     * Only 0 and 1 act: 0 shows the loader and 1 dismisses it, while null or any other value
     * leaves the loader as it is.
     */
    private fun onProgressChanged(progress: Int?) {
        if (progress == 0) {
            showLoader(getString(R.string.please_wait))
        } else if (progress == 1) {
            dismissLoader()
        }
    }

    private fun onDisplayModeChanged(modeChanged: Boolean) {
        if (modeChanged) {
            // When the view model's checked flag is true, showDialogThenGoBack is called;
            // otherwise the host is told a selection change happened.
            if (viewModel!!.checkedProperty.get() == true) showDialogThenGoBack()
            else selectionChanged.postValue(true)
        }
    }

    private fun onResetRequested(requested: Boolean) {
        if (requested) {
            resetRequested.postValue(true)
        }
    }

    private fun onMessageReceived(message: String) {
        if (message.isNotEmpty()) {
            showDialog(message)
            // Resetting to an empty string fires this observer again, but the isNotEmpty guard
            // skips it, so each message is shown once.
            viewModel!!.errorMessage.value = ""
        }
    }

    private fun onSaveRequested(saveRequested: Boolean) {
        if (saveRequested) {
            trySaveSettings()
            // Setting false stops the same request from being handled again; the resulting false
            // emission is ignored by the guard.
            viewModel!!.showDialog.value = false
        }
    }

    private fun onSaveSuccess(success: Boolean) {
        if (success) {
            showToast(getString(R.string.saved_successfully))
            // Clearing updated stops a later emission of true from raising the toast and finish
            // signal a second time.
            viewModel!!.updated.postValue(false)
            saveSuccess.postValue(true)
        }
    }

    private fun showDialog(message: String) {
        // The dialog is shown on the first activity in the application's stack, and its positive
        // button calls onBackPressed on this fragment's activity, for error messages as well as
        // other text.
        DialogHelper.showSingleButtonAlert(ApplicationController.getActivityStack().first,
            message,
            object : DialogHelper.AlertListener {
                override fun onNegative(tag: String) {

                }

                override fun onPositive(tag: String) {
                    requireActivity().onBackPressed()
                }
            }
        )
    }

    private fun trySaveSettings() {
        // The result is the message to show, or null once a save has been started; offline is
        // checked first, so valve state is only read when online.
        val message = if (!NetworkUtils.isOnline(ApplicationController.getInstance()!!)) {
            getString(R.string.please_check_your_internet)
        } else {
            // The !! throws if the store has not yet received a valve state.
            val valveState = PlatinumStore.valveStateStoreLiveData.value!!
            if (!PlatinumStore.isValveActive(valveState)) {
                viewModel!!.saveDisplayMode()
                null
            } else {
                getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running)
            }

        }
        if (message != null) {
            showDialog(message)
        }
    }


    private fun initBinding(inflater: LayoutInflater, container: ViewGroup?) {
        val deviceProvisioningApiCall =
            createRetrofit().create(DeviceProvisioningApiCall::class.java)
        val platformApiCall =
            createRetrofit().create(PlatformApiCall::class.java)
        viewModel = PlatinumDisplayModeViewModel(
            platformApiCall,
            deviceProvisioningApiCall
        )
        //initialize the toolbar
        profileSelector = ToolbarViewModel()
        profileSelector.setTitle(ApplicationController.getAppContext()!!.getString(R.string.display_mode))

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_platinum_display_mode, container, false
        )
        binding.profileModel = viewModel
        //to initialize toolbar
        binding.deviceModel = profileSelector

        // Forces the new model values into the views now rather than on the next frame.
        binding.executePendingBindings()
    }


    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so LiveData removes them when the view is
        // destroyed.
        viewModel!!.selectedMode.observe(viewLifecycleOwner) {
            onProgressChanged(it)
        }
        profileSelector.doneEvent.observe(viewLifecycleOwner) {
            onDisplayModeChanged(it)
        }

        viewModel!!.errorMessage.observe(viewLifecycleOwner) {
            onMessageReceived(it)
        }
        viewModel!!.showSetting.observe(viewLifecycleOwner) {
            onResetRequested(it)
        }
        viewModel!!.showDialog.observe(viewLifecycleOwner) {
            onSaveRequested(it)
        }
        viewModel!!.updated.observe(viewLifecycleOwner) {
            onSaveSuccess(it)
        }
    }

    override fun clearViewCache() {
        views.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initBinding(inflater, container)
        observeViewModel()

        return binding.root
    }

    override fun onDestroyView() {
        // The view cache is cleared after the base class has finished tearing down the view.
        super.onDestroyView()
        clearViewCache()
    }
}
