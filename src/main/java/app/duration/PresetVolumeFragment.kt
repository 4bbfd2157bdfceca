/*
 * Lets the user pick a preset water volume from labels supplied by PresetVolumeViewModel, using
 * both a scrolling wheel and a vertical seek bar that stay in step through selectedIndex, and
 * saves the chosen label in DbPreferenceStore. onCreateView runs readArguments, inflateBinding,
 * setupLoopView and observeViewModels in that order, since each uses fields the step before
 * assigns. Scrolling the wheel sends the label to the view model, whose seekPosition and percent
 * events then move selectedIndex and redraw the wheel or the bar. The done event stores the label
 * and sets saveCompleted, which the toolbar's done event also sets.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.base.LoaderFragment
import app.databinding.FragmentVolumeBinding
import app.logging.AppLogger
import app.model3.OutletTile
import app.product.ValveDevice
import app.viewmodel2.PresetVolumeViewModel
import app.viewmodel2.ToolbarViewModel
import app.wheel.ItemScrollListener
import com.dordalor.miraapp.ui.customview.VerticalSeekBar
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class PresetVolumeFragment : LoaderFragment() {
    private var titleViewModel: ToolbarViewModel? = null
    private var volumeViewModel: PresetVolumeViewModel? = null
    private var productModel: ValveDevice? = null
    private var volumeModel: OutletTile? = null
    private var presetValue: String? = null
    /**
     * Index into the view model's labels; starting at 0 puts the wheel on the first label.
     */
    private var selectedIndex = 0
    private var binding: FragmentVolumeBinding? = null

    val saveCompleted = MutableLiveData<Boolean>(false)

    private val presetChanged = MutableLiveData<Boolean>(false)
    private val timerState = MutableLiveData<Boolean>(false)

    private val dismissState = MutableLiveData<Boolean>(false)

    /**
     * Ignores its argument, so any value delivered by doneEvent, false or null included, sets
     * saveCompleted.
     */
    private fun onDismissRequested(shouldDismiss: Boolean?) {

        saveCompleted.setValue(true)
    }
    /**
     * If no label was picked yet, it falls back to the label at selectedIndex; for example, with
     * selectedIndex 2 and presetValue null, labels[2] is stored under PRESET_VOLUME_VALUE.
     */
    private fun onPresetSaved(saved: Boolean) {
        if (saved) {
            if (presetValue == null) {
                presetValue = volumeViewModel!!.labels!!.get(selectedIndex)
            }
            DbPreferenceStore.putString(
                ApplicationController.context,
                "PRESET_VOLUME_VALUE",
                presetValue!!)
            saveCompleted.setValue(true)
        }
    }
    /**
     * Keeps index, label and wheel in step; labels.get throws IndexOutOfBoundsException if
     * position is outside the label list.
     */
    private fun onVolumeIndexChanged(position: Int) {
        selectedIndex = position
        presetValue = volumeViewModel!!.labels!!.get(selectedIndex)
        binding!!.loopView.setCurrentPosition(selectedIndex)
    }
    /**
     * Moves only the index and the bar; presetValue keeps the last label taken from the wheel or
     * seekPosition.
     */
    private fun onSeekProgressChanged(progress: Int) {
        selectedIndex = progress
        binding!!.seekBar.setSeekBarProgress(selectedIndex)
    }
    /**
     * Needs binding and volumeViewModel from inflateBinding, and shows the wheel at selectedIndex.
     */
    private fun setupLoopView() {
        binding!!.loopView.setItems(volumeViewModel!!.labels)
        binding!!.loopView.setInitPosition(selectedIndex)
    }

    /**
     * Only logs the height reported by the seek bar.
     */
    class VolumeSeekListener : VerticalSeekBar.SizeListener {
        override fun onSizeReady(height: Int) {
            AppLogger.warn("+++++height : $height")
        }
    }

    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        // readArguments always sets volumeModel, so this view model is created; PRODUCT_MODEL is
        // required with it.
        volumeViewModel = volumeModel?.let { PresetVolumeViewModel(it, productModel!!) }
        // The title switches on the PRESET_EDIT preference: only the exact string TRUE picks the
        // edit title, and a missing key defaults to FALSE.
        titleViewModel = ToolbarViewModel().also { vm ->
            if(DbPreferenceStore.getString( ApplicationController.context,"PRESET_EDIT","FALSE").equals("TRUE")){
            vm.setTitle(ApplicationController.context!!.getString(R.string.edit_volume_of_water_preset))
        } else{
          vm.setTitle(ApplicationController.context!!.getString(R.string.total_water_usage_or_time))

            }
        }
        binding = DataBindingUtil.inflate<FragmentVolumeBinding>(inflater!!, R.layout.fragment_volume, container, false)
                .also { binding ->
            binding.viewModel = titleViewModel
            binding.pickerItem = volumeViewModel
            binding.executePendingBindings()
        }
    }

    /**
     * arguments!! throws when there is no bundle; a bundle without PRODUCT_MODEL leaves
     * productModel null, which inflateBinding's productModel!! then rejects. volumeModel is always
     * a new OutletTile, not read from the bundle.
     */
    fun readArguments(){
        arguments!!.let { arg ->
            productModel = arg.getParcelable("PRODUCT_MODEL")
           volumeModel = OutletTile()
        }
    }

    fun observeViewModels() {
        binding!!.seekBar.setVerticalSeekBarState(VolumeSeekListener())

        titleViewModel!!.doneEvent.observe(viewLifecycleOwner) { onDismissRequested(it) }
        volumeViewModel!!.run {
            done.observe(viewLifecycleOwner) { onPresetSaved(it) }
            seekPosition.observe(viewLifecycleOwner) { onVolumeIndexChanged(it) }
            percent.observe(viewLifecycleOwner) { onSeekProgressChanged(it) }
        }
        // Reacts only to scroll callbacks whose position is 0: the label at index becomes
        // presetValue and is passed to updatePercent.
        binding!!.loopView.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(
                loop: LoopView,
                index: Int,
                center: Int,
                position: Int,
                groupId: Int
            ) {
                if (position == 0) {
                    presetValue =
                        volumeViewModel!!.labels!!.get(index)
                    volumeViewModel!!.updatePercent(presetValue!!)
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
        inflateBinding(inflater,container)
        setupLoopView()
        observeViewModels()
        return binding!!.root
    }

    /**
     * Clearing binding stops the fragment holding the destroyed view; any method using binding!!
     * throws until the next onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
