/*
 * A screen for choosing a volume, with a wheel of labels and a vertical seek bar kept in step
 * through VolumeViewModel. onCreateView must run initBinding first, because setupWheel and
 * setupObservers read the lateinit binding and view model. Scrolling the wheel sends a new
 * percentage back to the seek bar. Touching the seek bar picks a label index, which moves the
 * wheel. When the model posts true on saveEnabledLive, the digits of the chosen label go to the
 * listener and the screen closes.
 */
package app.volume

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.LoaderFragment
import app.base.ScreenNavigator
import app.databinding.WheelPickerBinding
import app.logging.AppLogger
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.ui.customview.VerticalSeekBar
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import app.wheel.ItemScrollListener

class PlatinumVolumeFragment(volume: Int? = null, listener: PlatinumVolumeListener? = null)
    : LoaderFragment() {
    private lateinit var binding: WheelPickerBinding
    private lateinit var volumeViewModel: VolumeViewModel
    private lateinit var toolbarWithBackViewModel: ToolbarViewModel
    private var selectedVolumeLabel: String? = null
    private var selectedPosition = 0
    private var selectedVolume = 0
    /**
     * Null when the fragment is built without a listener; the save handler then falls back to
     * targetFragment, which is set in init when the listener is a fragment.
     */
    private val volumeListener = listener
    /**
     * Read from arguments on each access; null when no volume was passed, which selects the
     * new-preset title here and the default of 40 in VolumeViewModel.
     */
    private val initialVolume get() = arguments?.get("VOLUME") as Int?
    private val saveButtonEnabled = MutableLiveData(false)
    private val scrollEnabled = MutableLiveData(false)
    private val seekBarEnabled = MutableLiveData(false)
    private val toolbarEnabled = MutableLiveData(false)

    init {
        // The volume and the listener (a fragment: its target) are kept, so a picker the system
        // recreates shows the same volume and hands the chosen one to the same listener.
        if (volume != null) arguments = Bundle().apply { putInt("VOLUME", volume) }
        if (listener is Fragment) setTargetFragment(listener, 0)
    }

    /**
     * Creates a new VolumeViewModel from initialVolume and inflates fragment_platinum_volume.
     * Throws if inflater or ApplicationController.context is null.
     */
    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        volumeViewModel = VolumeViewModel(initialVolume)
        toolbarWithBackViewModel = ToolbarViewModel().apply {
            setTitle(if (initialVolume == null) {
                ApplicationController.context!!.getString(R.string.total_water_usage_or_time)
            } else {
                ApplicationController.context!!.getString(R.string.edit_volume_of_water_preset)
            })
        }
        binding =
            DataBindingUtil.inflate(inflater!!, R.layout.fragment_platinum_volume, container, false)
        binding.apply {
            items = toolbarWithBackViewModel
            model = volumeViewModel
        }
        // Applies the toolbar and model bindings now, so the views hold their values before
        // setupWheel and the observers use them.
        binding.executePendingBindings()
    }

    /**
     * Only logs the height the seek bar reports once it is sized.
     */
    class HeightChangeListener : VerticalSeekBar.SizeListener {
        override fun onSizeReady(height: Int) {
            AppLogger.instance.warn("+++++height : $height")
        }
    }

    fun setupObservers() {
        binding.volumeSeekBar.setVerticalSeekBarState(HeightChangeListener())
        observeToolbarBack()
        observeSaveClick()
        observeVolumePosition()
        observeSelectedVolume()
        setupWheelScroll()
    }

    private fun observeSaveClick() {
        volumeViewModel.saveEnabledLive.observe(viewLifecycleOwner, { event ->
            if (event) {
                if (selectedVolumeLabel == null) {
                    // Covers a save made before the wheel or seek bar was moved: the label is
                    // taken from the stored position.
                    selectedVolumeLabel = volumeViewModel.volumeLabels!![selectedPosition]
                }
                AppLogger.instance.verbose("Volume : setSaveButtonClickObserver :${selectedVolumeLabel}")
                (volumeListener ?: targetFragment as? PlatinumVolumeListener)?.let {
                    // The !! on the next line throws if the label yields no digits.
                    val volume = ScreenNavigator.parseDigits(selectedVolumeLabel)
                    it.onVolumeSelected(volume!!)
                }
                // Closes the picker after a save whether or not a listener was found.
                requireActivity().onBackPressed()
            }
        })
    }

    private fun observeSelectedVolume() {
        volumeViewModel.volumeIndexLive.observe(viewLifecycleOwner, { event ->
            selectedPosition = event
            // volumeIndexLive holds a percentage of the maximum volume, as updateVolume computes
            // it, and is used here directly as seek bar progress.
            binding.volumeSeekBar.setSeekBarProgress(selectedPosition)
        })
    }

    private fun observeToolbarBack() {
        toolbarWithBackViewModel.doneEvent.observe(viewLifecycleOwner, Observer {
            requireActivity().onBackPressed()
        })
    }

    private fun observeVolumePosition() {
        // positionIndexLive is an index into volumeLabels; it sets both the chosen label and the
        // wheel position.
        volumeViewModel.positionIndexLive.observe(viewLifecycleOwner, { event ->
            selectedPosition = event
            selectedVolumeLabel = volumeViewModel.volumeLabels!![selectedPosition]
            AppLogger.instance.verbose("Volume : setVolumePositionObserver :${selectedVolumeLabel}")
            binding.wheelView.setCurrentPosition(selectedPosition)
        })
    }

    private fun setupWheel() {
        binding.wheelView.setItems(volumeViewModel.volumeLabels)
        // selectedPosition is still 0 here, because setupObservers runs after this call; the
        // positionIndexLive observer moves the wheel to the stored index later.
        binding.wheelView.setInitPosition(selectedPosition)
    }

    private fun setupWheelScroll() {
        binding.wheelView.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(loopView: LoopView, newVal: Int, progress: Int,
                                      touchEventType: Int, scrollDirection: Int) {
                // Holds the wheel index, not a volume amount.
                selectedVolume = newVal
                selectedVolumeLabel = volumeViewModel.volumeLabels!![newVal]
                volumeViewModel.touchState.set(true)
                // The label already ends with the R.string.l text and a second copy is added here;
                // updateVolume removes every copy, so only the digits remain to parse.
                volumeViewModel.updateVolume( "$selectedVolumeLabel ${ApplicationController.context!!.getString(R.string.l)}")
            }

        })
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        initBinding(inflater, container)
        setupWheel()
        setupObservers()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
