/*
 * Inflates a data-bound layout, builds a ProfileModel from a Retrofit API and the settings-origin
 * argument, then reacts to the model's LiveData. The order in onCreateView matters. Arguments are
 * read before the model is built, because its init may send the commission request at once. The
 * observers need the model that inflateBinding creates.
 */
package app.ui.pumpcommission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.ProfileHeaderBinding
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

class PumpCommissionFragment : LoaderFragment() {

    val navigateSignal = MutableLiveData(false)
    private lateinit var viewModel: ProfileModel
    private var fromSettings = false
    private lateinit var binding: ProfileHeaderBinding

    // 1. Lifecycle entry point
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
        inflateBinding(inflater, container)
        observeNavigation()
        return binding.root
    }

    // 2. Handle arguments passed from previous screen
    private fun readArguments() {
        // A missing bundle or key leaves fromSettings false, so the model then sends no request.
        arguments?.let { fromSettings = it.getBoolean("IS_NAVIGATE_FROM_SETTING") }
    }

    // 3. Inflate layout and bind ViewModel
    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_platinum_pump_commission,
            container,
            false
        )
        val api = createRetrofit()
            .create(PlatformApiCall::class.java)

        // The model is created directly rather than through a ViewModelProvider, so each new view
        // gets a new model and, from settings, a new request.
        viewModel = ProfileModel(api, fromSettings)
        binding.setProfileModel(viewModel)
        binding.executePendingBindings()
    }

    // 4. Observe the ViewModel's busy flag and commissioning result
    private fun observeNavigation() {
        viewModel.busy.observe(viewLifecycleOwner) { isBusy ->
            onNavigateReady(isBusy)
        }
        // ProfileModel sets 1 both after a successful call and when no network is found, so either
        // case shows this toast.
        viewModel.commissionResult.observe(viewLifecycleOwner) { result ->
            if (result == 1) showToast(getString(R.string.success_commissioning_is_now_complete))
        }
    }

    // 5. Signal navigation and reset the busy flag
    private fun onNavigateReady(isBusy: Boolean) {
        if (isBusy) {
            navigateSignal.setValue(true)
            // Clearing busy lets a later markBusy fire again, while navigateSignal stays true.
            viewModel.busy.setValue(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
