package ui.platinum.diagnostic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.SliderPanelBinding
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

/**
 * Diagnostics of a Wi-Fi product: the valve's state, its error, the connection, the hot inlet's
 * temperature and the motor positions, read again while the screen stays open.
 */
class PlatinumDiagnosticFragment : LoaderFragment() {

    private lateinit var binding: SliderPanelBinding
    private lateinit var viewModel: PlatinumDiagnosticViewModel
    private lateinit var toolbarViewModel: ToolbarViewModel
    /** The back arrow was tapped: the host goes back. */
    val backEvent = MutableLiveData(false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val service = createRetrofit().create(PlatformApiCall::class.java)
        // Kept by the fragment, so its reads stop when the screen is closed.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PlatinumDiagnosticViewModel(service) as T
        })[PlatinumDiagnosticViewModel::class.java]
        toolbarViewModel = ToolbarViewModel()
        toolbarViewModel.setTitle(getString(R.string.diagnostics))

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_platinum_diagnostics, container, false)
        binding.setDiagnosticViewModel(viewModel)
        binding.setViewModel(toolbarViewModel)
        binding.executePendingBindings()
        observeViewModel()
        return binding.root
    }

    private fun observeViewModel() {
        // 0 shows the loader, 1 hides it
        viewModel.status.observe(viewLifecycleOwner) {
            when (it) {
                0 -> showLoader(getString(R.string.please_wait))
                1 -> dismissLoader()
            }
        }
        toolbarViewModel.doneEvent.observe(viewLifecycleOwner) { if (it == true) backEvent.value = true }
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                DialogHelper.showSingleButtonAlert(requireActivity(), it, null)
                viewModel.errorMessage.value = ""
            }
        }
    }
}
