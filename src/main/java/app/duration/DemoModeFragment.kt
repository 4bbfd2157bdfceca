/*
 * Builds a demo-mode screen whose toolbar and action item are bound through data binding, then
 * relays view-model events into public boolean LiveData flags. onCreateView must run setUpBinding
 * before observeViewModel, because the observers read the lateinit viewModel and toolbarModel that
 * setUpBinding assigns. Both view models are constructed directly on each view creation, so their
 * state starts fresh whenever the view is rebuilt.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.DualViewRowBinding
import app.viewmodel2.DemonstrationViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class DemoModeFragment : BaseFragment() {

    private lateinit var binding: DualViewRowBinding
    private lateinit var viewModel: DemonstrationViewModel
    private lateinit var toolbarModel: ToolbarViewModel

    val closeRequested = MutableLiveData(false)
    private val dismissRequested = MutableLiveData(false)
    private val toastRequested = MutableLiveData(false)
    val playbackRequested = MutableLiveData(false)
    val stopRequested = MutableLiveData(false)
    val resetRequested = MutableLiveData(false)
    val startDemoRequested = MutableLiveData(false)

    private fun setUpBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_demo_mode, container, false)
        viewModel = DemonstrationViewModel()
        toolbarModel = ToolbarViewModel().apply {
            backVisible.set(true)
            setTitle(ApplicationController.getAppContext()!!.getString(R.string.demo_mode))
        }
        binding.viewModel = toolbarModel
        binding.actionItem = viewModel
        binding.executePendingBindings()
    }

    /**
     * Maps the view model's step to the loader: 0 shows it with the please-wait text, 1 hides it,
     * and null or any other number leaves it as it is.
     */
    private fun handleLoadingState(state: Int?) {
        when (state) {
            0 -> showLoader(ApplicationController.getAppContext()!!.getString(R.string.please_wait))
            1 -> dismissLoader()
        }
    }

    private fun forwardCloseEvent(flag: Boolean) {
        if (flag)
            closeRequested.setValue(true)
    }

    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they stop with the view and are registered
        // again on the next onCreateView.
        viewModel.demoStep.observe(viewLifecycleOwner) { handleLoadingState(it) }
        toolbarModel.doneEvent.observe(viewLifecycleOwner) { forwardCloseEvent(it) }
        viewModel.onReady.observe(viewLifecycleOwner) { forwardPlaybackEvent(it) }
        viewModel.offReady.observe(viewLifecycleOwner) { forwardResetEvent(it) }
        // startDemoRequested is public as well as observed here, so setting it to true from
        // outside the fragment turns demo mode on in the view model.
        startDemoRequested.observe(viewLifecycleOwner) { forwardStartDemoEvent(it) }
    }

    private fun forwardStartDemoEvent(flag: Boolean) {
        if (flag) viewModel.enableDemo()
    }

    private fun forwardPlaybackEvent(flag: Boolean) {
        // A single ready event raises both playbackRequested and stopRequested, in that order.
        if (flag) {
            playbackRequested.setValue(true)
            stopRequested.setValue(true)
        }
    }

    private fun forwardResetEvent(flag: Boolean) {
        if (flag) resetRequested.setValue(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setUpBinding(inflater, container)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
