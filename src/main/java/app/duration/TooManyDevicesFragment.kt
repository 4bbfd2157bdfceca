/*
 * Shows a too-many-devices screen with a toolbar titled for pairing and an EventViewModel card,
 * and turns their events into two public flags. A true event from the card sets pairedFlag, and a
 * true done event from the toolbar sets navigateBackFlag. False values are ignored, and the flags
 * are never cleared here.
 */
package app.duration

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.databinding.FragmentTooManyDevicesBindingBase
import app.viewmodel2.EventViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * To show too many devices connected
 */
class TooManyDevicesFragment : BaseFragment() {

    private var viewModel: ToolbarViewModel? = null
    private var attachedActivity: Activity? = null
    private var deviceViewModel: EventViewModel? = null
    val reached = MutableLiveData<Boolean>(false)
    val pairedFlag = MutableLiveData<Boolean>()
    val navigateBackFlag = MutableLiveData<Boolean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // The binding is a local variable, so later code can reach the view models only through
        // the fields set below.
        val binding: FragmentTooManyDevicesBindingBase = DataBindingUtil.inflate(inflater,
            R.layout.fragment_too_many_devices, container,
            false)
        viewModel = ToolbarViewModel()
        attachedActivity = activity
        viewModel!!.setTitle(ApplicationController.getContext()!!.getString(R.string.pairing_your_product))
        binding.state = viewModel
        deviceViewModel = EventViewModel()
        binding.cardState = deviceViewModel
        binding.executePendingBindings()
        // Observers are registered after the binding is set up because observeViewModel
        // dereferences both view models with !!.
        observeViewModel()
        return binding.root
    }

    fun observeViewModel() {
        deviceViewModel!!.event.observe(viewLifecycleOwner, ::onPairedChanged)
        viewModel!!.doneEvent.observe(viewLifecycleOwner, ::onNavigateBackChanged)
    }

    private fun onPairedChanged(done: Boolean) {
        if (done) {
            pairedFlag.setValue(true)
        }
    }

    private fun onNavigateBackChanged(done: Boolean) {
        if (done) {navigateBackFlag.setValue(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
