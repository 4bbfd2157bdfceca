/*
 * Runs a settings screen for a ValveDevice's standby light, whose device and UI port arrive in the
 * fragment arguments. onCreateView must call readArguments, bindLayout and observeViewModel in
 * that order: each step relies on fields the one before it sets. The observers send
 * UiConfigViewModel and toolbar events into this fragment's own flags or into the activity-scoped
 * ToggleViewModel. The powerState, unlinkState and refreshState flags feed back into the view
 * model.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.databinding.DetailBinding
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.ToolbarViewModel
import app.viewmodel2.UiConfigViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class StandbyLightFragment : BaseFragment() {
    private var toolbarViewModel: ToolbarViewModel? = null
    private var productModel: ValveDevice? = null
    private var binding: DetailBinding? = null
    private var viewModel: UiConfigViewModel? = null
    /**
     * The default of 1 holds only when there are no arguments; Bundle.getInt returns 0 for a
     * missing key, so arguments without UI_PORT leave this at 0.
     */
    private var uiPort = 1

    /**
     * Each flag starts false, and the handlers below only ever set these to true; only
     * refreshState is set back to false here.
     */
    val connectedState: MutableLiveData<Boolean> = MutableLiveData(false)
    val navigateState: MutableLiveData<Boolean> = MutableLiveData(false)
    val powerState: MutableLiveData<Boolean> = MutableLiveData(false)
    val unlinkState: MutableLiveData<Boolean> = MutableLiveData(false)
    val refreshState: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Scoped to the host activity, so the setters called below change state that other fragments
     * in the same activity share.
     */
    private val activityViewModel: ToggleViewModel by activityViewModels()

    private fun readArguments() {
        arguments?.let {
            productModel = it.getParcelable("PRODUCT_MODEL")
            uiPort = it.getInt("UI_PORT")
        }
    }

    fun bindLayout(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_standby_light_setting,
            container,
            false
        )
        // Stays null when no PRODUCT_MODEL was passed, and observeViewModel then fails on its !!
        // dereference, so a product argument is required.
        viewModel = productModel?.let { UiConfigViewModel(it, uiPort) }
        toolbarViewModel = ToolbarViewModel()
        toolbarViewModel!!.backVisible.set(true)
        toolbarViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.standby_light))
        binding!!.uiState = toolbarViewModel
        binding!!.detailState = viewModel
        // Applies the bindings now rather than on the next frame, so the root returned by
        // onCreateView is already filled in.
        binding!!.executePendingBindings()
    }

    fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they are dropped when the view is destroyed
        // and added again on each onCreateView.
        viewModel!!.queueState.observe(viewLifecycleOwner, Observer { handleLoading(this, it) })
        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner, Observer { handleConnectedState(this, it) })
        viewModel!!.commandPending.observe(viewLifecycleOwner, Observer { handleEnable(this, it) })
        viewModel!!.readTimeout.observe(viewLifecycleOwner, Observer { handleDisable(this, it) })
        viewModel!!.writeError.observe(viewLifecycleOwner, Observer { handleSchedule(this, it) })
        viewModel!!.writeTimeout.observe(viewLifecycleOwner, Observer { handleReset(this, it) })
        viewModel!!.writeSuccess.observe(viewLifecycleOwner, Observer { handleNavigate(this, it) })
        viewModel!!.updated.observe(viewLifecycleOwner, Observer { handleRename(this, it) })
        // Both powerState and unlinkState end in applyUiConfig, through handleRefreshView and
        // handleRefreshState.
        powerState.observe(viewLifecycleOwner, Observer { handleRefreshView(this, it) })
        unlinkState.observe(viewLifecycleOwner, { handleRefreshState(this, it) })
        // A true on refreshState copies isSwitchOn into switchState and then clears the flag.
        refreshState.observe(viewLifecycleOwner, { handleUnlinkState(this, it) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        readArguments()
        bindLayout(inflater, container)
        observeViewModel()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        // 0 shows the progress loader, 1 hides it
        private fun handleLoading(fragment: StandbyLightFragment, value: Int?) {
            if (value == 0) {
                fragment.showLoader(fragment.getString(R.string.please_wait))
            } else if (value == 1) {
                fragment.dismissLoader()
            }
        }

        private fun handleRefreshState(fragment: StandbyLightFragment, value: Boolean?) {
            if (value == true) {
                fragment.viewModel!!.applyUiConfig()
            }
        }

        private fun handleUnlinkState(fragment: StandbyLightFragment, value: Boolean?) {
            if (value == true) {
                val switchState = fragment.viewModel!!.switchState
                switchState.set(fragment.viewModel!!.isSwitchOn)
                // Setting false runs this observer again, but the guard ignores it, so each true
                // gives one sync and leaves refreshState ready to fire again.
                fragment.refreshState.value = false;
            }
        }

        /**
         * Copies only true into connectedState; nothing here writes false back, so once set the
         * flag stays true for this fragment.
         */
        private fun handleConnectedState(fragment: StandbyLightFragment, value: Boolean?) {

            if (value == true) {

                fragment.connectedState.value = value
            }
        }

        /**
         * The next four handlers each map a view-model event to one ToggleViewModel setter:
         * commandPending to setLoading, readTimeout to setConnected, writeError to
         * setDialogVisible and writeTimeout to setRefreshing. False or null values are ignored.
         */
        private fun handleEnable(fragment: StandbyLightFragment, value: Boolean?) {

            if (value == true) {

                fragment.activityViewModel.setLoading(true)
            }
        }

        private fun handleDisable(fragment: StandbyLightFragment, value: Boolean?) {

            if (value == true) {

                fragment.activityViewModel.setConnected(true)
            }
        }

        private fun handleSchedule(fragment: StandbyLightFragment, value: Boolean?) {

            if (value == true) {

                fragment.activityViewModel.setDialogVisible(true)
            }
        }

        private fun handleReset(fragment: StandbyLightFragment, value: Boolean?) {

            if (value == true) {

                fragment.activityViewModel.setRefreshing(true)
            }
        }

        private fun handleNavigate(fragment: StandbyLightFragment, value: Boolean?) {

            if (value == true) {

                fragment.navigateState.value = value
            }
        }

        /**
         * An updated event reports through setError(true) on the shared activity view model.
         */
        private fun handleRename(fragment: StandbyLightFragment, value: Boolean?) {

            if (value == true) {

                fragment.activityViewModel.setError(true)
            }
        }

        private fun handleRefreshView(fragment: StandbyLightFragment, value: Boolean?) {

            if (value == true) {

                fragment.viewModel!!.applyUiConfig()
            }
        }
    }
}
