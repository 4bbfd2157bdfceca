/*
 * Shows the warm-up setting screen and drives saving it through PlatinumWarmUpViewModel.
 * onCreateView reads the configuration argument, builds the view model and toolbar model, inflates
 * the binding and then subscribes to their LiveData. When the view model raises enableSaveButton,
 * the fragment checks connectivity and valve state before calling saveButtonClick. The view
 * model's status values 0 and 1 show and hide the loader, and saveCompleted produces a toast. Two
 * flags, pendingSave and saveSucceeded, are exposed to outside callers through getters and report
 * toolbar and save outcomes.
 */
package app.platinum.warmup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.FragmentPlatinumWarmUpBindingBase
import app.device.PlatinumConfigurationResponse
import app.platinum.PlatinumStore
import app.network.NetworkUtils
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R
import android.os.Bundle

class PlatinumWarmUpFragment : LoaderFragment() {

    private var binding: FragmentPlatinumWarmUpBindingBase? = null
    private var viewModel: PlatinumWarmUpViewModel? = null
    private var settingsModel: ToolbarViewModel? = null
    private var configuration: PlatinumConfigurationResponse? = null
    /**
     * Set true when the toolbar done event arrives and the selection is unchanged.
     */
    private val pendingSave = MutableLiveData<Boolean>(false)
    /**
     * Set true once the view model reports a completed save.
     */
    private val saveSucceeded = MutableLiveData<Boolean>(false)

    /**
     * Calls saveButtonClick only when online and no valve is active; either failure shows a
     * message and leaves the screen. Requires valveStateStoreLiveData to already hold a value,
     * because it is read with !!.
     */
    private fun validateAndSave() {
        if (NetworkUtils.checkForInternet(ApplicationController.getInstance()!!)) {
            val currentState = PlatinumStore.valveStateStoreLiveData.value!!
            val isAnyOutletRunning = PlatinumStore.isValveActive(currentState)
            if (isAnyOutletRunning) {
                showMessageAndExit(getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running))
            } else {
                viewModel!!.saveButtonClick()
            }
        } else {
            showMessageAndExit(getString(R.string.please_check_your_internet))
        }
    }

    /**
     * The alert is shown on the first activity in the application's stack; its positive button
     * presses back on this fragment's activity, and requireActivity throws if the fragment has
     * been detached by then.
     */
    private fun showMessageAndExit(message: String) {
        val topActivity = ApplicationController.getActivityStack().first
        DialogHelper.showSingleButtonAlert(
            topActivity,
            message,
            object : DialogHelper.AlertListener {
                override fun onPositive(innerItem: String) {
                    requireActivity().onBackPressed()
                }

                override fun onNegative(innerItem: String) {
                }
            }
        )
    }

    fun getPendingSave(): MutableLiveData<Boolean> {
        return pendingSave
    }

    fun getSaveSucceeded(): MutableLiveData<Boolean> {
        return saveSucceeded
    }

    /**
     * Each call builds a fresh view model, which reads its starting warm-up state from
     * PlatinumStore at that moment; inflater must be non-null.
     */
    fun bindLayout(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ) {
        val platformApiCall = createRetrofit().create(PlatformApiCall::class.java)
        viewModel = PlatinumWarmUpViewModel(
            platformApiCall
        )
        settingsModel = ToolbarViewModel()
        settingsModel!!.setTitle(
            ApplicationController.getContext()!!.getString(R.string.warm_up_settings)
        )
        binding =
            DataBindingUtil.inflate(
                inflater!!,
                R.layout.fragment_platinum_warm_up,
                container,
                false
            )
        // The warm-up model is bound as the presenter and the toolbar model as viewModel;
        // executePendingBindings applies both before the root view is returned.
        binding!!.setPresenter(viewModel)
        binding!!.setViewModel(settingsModel)
        binding!!.executePendingBindings()
    }

    fun readArguments() {
        val args = getArguments()
        if (args != null) {
            // Stays null when the argument is absent; the cast throws if the stored value has
            // another type.
            configuration = args.getSerializable("PLATINUM_CONFIGURATION") as PlatinumConfigurationResponse?
        }
    }

    /**
     * Must run after bindLayout, since viewModel and settingsModel are dereferenced with !!; all
     * observers are tied to the view lifecycle and stop when the view is destroyed.
     */
    fun observeViewModel() {
        viewModel!!.getStatus().observe(
            getViewLifecycleOwner()
        ) { status ->
            this@PlatinumWarmUpFragment.onLoadingStateChanged(status)
        }

        settingsModel!!.doneEvent.observe(
            getViewLifecycleOwner()
        ) { aBoolean ->
            this@PlatinumWarmUpFragment.onApplyChanged(aBoolean)
        }

        viewModel!!.getEnableSaveButton().observe(getViewLifecycleOwner()
        ) { aBoolean ->
            this@PlatinumWarmUpFragment.onSaveTriggered(aBoolean)
        }

        viewModel!!.getSaveCompleted().observe(
            getViewLifecycleOwner()
        ) { aBoolean ->
            this@PlatinumWarmUpFragment.onSaveCompleted(aBoolean)
        }
    }

    /**
     * Null or any value other than 0 and 1 leaves the loader as it is.
     */
    private fun onLoadingStateChanged(status: Int?) {
        if (status == 0) {
            showLoader(getString(R.string.please_wait))
        } else if (status == 1) {
            dismissLoader()
        }
    }

    /**
     * On the toolbar back event, a changed selection goes to showDialogThenGoBack. Otherwise
     * pendingSave is set true. A false event does nothing.
     */
    private fun onApplyChanged(isAnyViewClicked: Boolean) {
        if (true == isAnyViewClicked) {
            // An unset (null) change state compares unequal to true, so it is treated as unchanged
            // and falls through to pendingSave.
            if (viewModel!!.getChangeButtonState().get() == true) {
                showDialogThenGoBack()
            } else {
                pendingSave.setValue(true)
            }
        }
    }

    /**
     * The flag is reset with postValue, so the false arrives later and this observer then ignores
     * it; without the reset a replayed true would start another save.
     */
    private fun onSaveTriggered(enabled: Boolean) {
        if (true == enabled) {
            validateAndSave()
            viewModel!!.getEnableSaveButton().postValue(false)
        }
    }

    private fun onSaveCompleted(enabled: Boolean) {
        // saveCompleted is cleared so that LiveData does not replay true to a new observer and
        // repeat the toast.
        if (enabled) {
            showToast(getString(R.string.saved_successfully))
            viewModel!!.getSaveCompleted().setValue(false)
            saveSucceeded.setValue(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order matters: observeViewModel needs the models that bindLayout creates, and the
        // root comes from the binding made there.
        readArguments()
        bindLayout(inflater, container)
        observeViewModel()
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
