/*
 * Feeds a list of Wi-Fi product presets into grid tiles. onCreateViewHolder inflates a data-bound
 * tile tied to the given lifecycle owner. onBindViewHolder looks up the slot's saved picture,
 * passes a DetailViewModel and the listener to the binding, and wires click and long-click.
 * getItemCount follows presets, so the caller must set that list for any tile to appear.
 */
package app.platinum.sync

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.FileStorage
import app.databinding.ItemPlatinumPresetGridBindingBase
import app.detail.DetailViewModel
import app.platinum.callback.PlatinumWarmUpListener
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail
import uk.co.mirashowers.R
import java.io.File

/**
 * The Wi-Fi product's preset grid: one tile per preset slot. Each tile gets the listener, which runs
 * (attached), edits or creates (detached) and deletes (resumed) the preset, and the picture saved
 * for the slot under the same name the create-preset screen gives it.
 */
class PresetSync(
    private val deviceId: String,
    private val lifecycleOwner: LifecycleOwner,
    private val listener: PlatinumWarmUpListener
) : RecyclerView.Adapter<PresetSync.PresetTileHolder>() {

    var channel: String? = null
    /**
     * Null until the caller sets it; getItemCount then reports 0, so the non-null assertion in
     * onBindViewHolder only runs once a list exists.
     */
    var presets: List<PltPresetsDetail>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PresetTileHolder {
        val binding: ItemPlatinumPresetGridBindingBase = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context), R.layout.item_platinum_preset_grid, parent, false
        )
        // With a lifecycle owner set, LiveData used in the tile's binding expressions can update
        // the view.
        binding.lifecycleOwner = lifecycleOwner
        return PresetTileHolder(binding)
    }

    override fun onBindViewHolder(holder: PresetTileHolder, position: Int) {
        val preset = presets!![position]
        // The format string is filled with deviceId and then presetId, in that order; a picture
        // saved under any other name is not found.
        val file = File(
            FileStorage.getPresetImageDir(),
            String.format(
                ApplicationController.getInstance().getString(R.string.text_platinum_image_file_name),
                deviceId, preset.presetId
            )
        )
        // A missing file, or one decodeFile cannot read, gives a null image, which DetailViewModel
        // receives as it is.
        val image = if (file.exists()) BitmapFactory.decodeFile(file.path) else null
        holder.binding.setFirst(DetailViewModel(preset, image))
        holder.binding.setSecond(listener)
        holder.binding.executePendingBindings()
        holder.binding.root.setOnClickListener {
            // A preset whose name is null or empty counts as an empty slot and goes to
            // onFragmentDetached; a named preset goes to onFragmentAttached.
            if (preset.name.isNullOrEmpty()) listener.onFragmentDetached(preset) else listener.onFragmentAttached(preset)
        }
        // Returning true consumes the long press, so the click listener does not also fire.
        holder.binding.root.setOnLongClickListener { listener.onFragmentResumed(preset); true }
    }

    override fun getItemCount(): Int = presets?.size ?: 0

    class PresetTileHolder(val binding: ItemPlatinumPresetGridBindingBase) : RecyclerView.ViewHolder(binding.root)
}
