/*
 * Shows a warning screen whose FlagViewModel stateFlag becomes true only when the checkbox is
 * checked and 6 seconds have passed since observeLiveData ran. isEnabled and isVisible are the two
 * inputs; each is changed in one place, which then calls updateRemoteState to recompute stateFlag.
 * The toolbar done event, triggerEvent and resetEvent are forwarded as true posts to the public
 * LiveData fields. initBinding must run first, because observeLiveData dereferences the binding
 * and both models.
 */
package app.duration

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.DeviceCardBinding
import app.viewmodel2.FlagViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class VoiceCyriTixFragment:
    LoaderFragment() {

    private var viewModel: ToolbarViewModel? = null
    private var voiceRemoteModel: FlagViewModel? = null
    private var binding: DeviceCardBinding? = null

    val warningAccepted = MutableLiveData<Boolean?>()
    val remoteEnabled = MutableLiveData<Boolean?>()
    val warningShown = MutableLiveData<Boolean?>()

    /**
     * Example: with the box checked at 2 seconds, stateFlag stays false until the 6-second
     * callback sets isVisible, then turns true; unchecking later sets it false again.
     */
    fun updateRemoteState() {
        if (voiceRemoteModel!!.isEnabled && voiceRemoteModel!!.isVisible) {
            voiceRemoteModel!!.stateFlag.set(true)
        } else {
            voiceRemoteModel!!.stateFlag.set(false)
        }
    }

    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_voice_remote_operating_warning, container, false
        )
        voiceRemoteModel = FlagViewModel()
        viewModel = ToolbarViewModel(false, true)
        viewModel!!.setTitle(ApplicationController.appContext!!.getString(R.string.remote_operating_warning))
        binding!!.setViewState(viewModel)
        binding!!.setToggleState(voiceRemoteModel)
        binding!!.executePendingBindings()
    }

    fun observeLiveData() {
        // After 6 seconds, mark the model visible and refresh the remote state
        Handler(Looper.getMainLooper()).postDelayed({
            voiceRemoteModel!!.isVisible = true
            updateRemoteState()
        }, 6000)

        // Every check change updates isEnabled and recomputes stateFlag at once.
        binding!!.enableCheckBox.setOnCheckedChangeListener { _, isChecked ->
            voiceRemoteModel!!.isEnabled = isChecked
            updateRemoteState()
        }

        // Only true events are forwarded; false values are ignored, as in the two observers below.
        viewModel!!.doneEvent.observe(viewLifecycleOwner) { trigger ->
            if (trigger) {
                warningAccepted.postValue(true)
            }
        }

        voiceRemoteModel!!.triggerEvent.observe(viewLifecycleOwner) { enabled ->
            if (enabled) {
                remoteEnabled.postValue(true)
            }
        }

        voiceRemoteModel!!.resetEvent.observe(viewLifecycleOwner) { reset ->
            if (reset) {
                warningShown.postValue(true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initBinding(inflater, container)
        observeLiveData()
        return binding!!.root
    }

}
