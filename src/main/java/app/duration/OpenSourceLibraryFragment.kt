/*
 * Shows the licence list under a toolbar with back visible, and passes toolbar and list events to
 * the host through two public LiveData fields.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.DeviceListBinding
import app.model3.License
import app.viewmodel2.LicensesViewModel
import app.viewmodel2.ToolbarViewModel
import uk.co.mirashowers.R

/**
 * Open-source licences screen: the list of libraries; a tapped licence is handed to the host in
 * browserEvent, the toolbar's back in closeEvent.
 */
class OpenSourceLibraryFragment : BaseFragment() {

    /**
     * This only ever receives true.
     */
    val closeEvent = MutableLiveData<Boolean>()
    val browserEvent = MutableLiveData<License>()

    private lateinit var binding: DeviceListBinding
    private var viewModel: LicensesViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_open_source_library, container, false)
        viewModel = LicensesViewModel()
        toolbarViewModel = ToolbarViewModel().apply {
            backVisible.set(true)
            setTitle(getString(R.string.open_source_library))
        }
        binding.setUiState(toolbarViewModel)
        binding.setListState(viewModel)
        // Binds now, so the views are filled before the root is returned.
        binding.executePendingBindings()

        // These observers stop when the view is destroyed. The true == it check also skips a null
        // or false done value.
        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            if (true == it) closeEvent.value = true
        }
        // Each selected licence is passed on unchanged.
        viewModel!!.getSelectedLibrary().observe(viewLifecycleOwner) { license ->
            browserEvent.value = license
        }
        return binding.root
    }
}
