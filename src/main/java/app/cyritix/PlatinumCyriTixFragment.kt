/*
 * Shows a remote-operation warning whose confirmed state turns true only once the user has ticked
 * the checkbox and six seconds have passed since the listeners were set up. onCreateView builds
 * the binding with a fresh CheckItem and ToolbarViewModel, then setUpListeners starts the timer
 * and wires the events. The checkbox listener and the timer each set one flag and call
 * updateButtonState. Toolbar done events and CheckItem timeout events are forwarded as
 * dismissEvent and remoteEvent.
 */
package app.cyritix

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.CheckBoxRowBinding
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Shows a warning about Platinum remote operation with a checkbox the user has to confirm.
 */
class PlatinumCyriTixFragment : LoaderFragment() {

    /**
     * Only ever set to true here; nothing in this class resets either event to false.
     */
    val dismissEvent = MutableLiveData(false)
    val remoteEvent = MutableLiveData(false)

    private lateinit var binding: CheckBoxRowBinding
    private lateinit var state: CheckItem
    private lateinit var warningViewModel: ToolbarViewModel
    private val delayHandler = Handler(Looper.getMainLooper())
    private val delayRunnable = Runnable { onDelayElapsed() }

    /**
     * Ticking at 2 s leaves remoteObservable false until the timer fires at 6 s; unticking
     * afterwards sets it back to false.
     */
    fun updateButtonState() {
        if (state.remoteOperating && state.remoteConfirmed) {
            state.remoteObservable.set(true)
        } else {
            state.remoteObservable.set(false)
        }
    }

    /**
     * Must run before setUpListeners, which reads the binding, state and warningViewModel set
     * here.
     */
    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_platinum_remote_warning, container, false)

        state = CheckItem()
        warningViewModel = ToolbarViewModel(false, true)
        val title = ApplicationController.appContext!!.getString(R.string.remote_operating_warning)
        warningViewModel.setTitle(title)
        binding.viewModel = warningViewModel
        binding.checkItem = state
        binding.executePendingBindings()
    }

    /**
     * Each call posts another delayed runnable on the main looper.
     */
    fun setUpListeners() {

        // The remote counts as confirmed only after this delay has passed
        delayHandler.postDelayed(delayRunnable, 6000)
        warningViewModel.doneEvent.observe(viewLifecycleOwner) { onDismissFlagChanged(it) }
        binding.checkBox.setOnCheckedChangeListener{button, flag -> onRemoteCheckedChanged(button, flag)}
        state.timeoutEvent.observe(viewLifecycleOwner) { onRemoteStateChanged(it) }
    }

    private fun onDelayElapsed() {
        state.remoteConfirmed = true
        updateButtonState()
    }

    private fun onDismissFlagChanged(flag: Boolean) {
        if (flag == true)
            dismissEvent.value = true
    }

    private fun onRemoteCheckedChanged(button: CompoundButton, flag: Boolean) {
        state.remoteOperating = flag
        updateButtonState()
    }

    /**
     * CheckItem.onAcceptClick triggers this through fireTimeout.
     */
    private fun onRemoteStateChanged(flag: Boolean) {
        if (flag == true)
            remoteEvent.value = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        inflateBinding(inflater, container)

        setUpListeners()

        return binding.root
    }

    override fun onDestroyView() {
        // Stops a pending delay from setting remoteConfirmed after the view is gone.
        delayHandler.removeCallbacks(delayRunnable)
        super.onDestroyView()
    }
}
