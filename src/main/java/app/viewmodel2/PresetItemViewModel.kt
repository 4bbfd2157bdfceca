/*
 * Turns one OutletTile into display state for a preset tile: name, default-preset badge, duration,
 * temperature, flow, icons and an optional image drawn into the given ImageView, all computed once
 * in init. A tile with zero height and zero offsetY is only a placeholder. Products of family
 * value 1 get a bath icon by type id; others get flow text plus per-outlet items whose active
 * flags come from the tile, which then choose the icons. The click handlers hand the same tile
 * back through different LifecycleListener methods.
 */
package app.viewmodel2

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.analytics2.FileStorage
import app.callbacks.LifecycleListener
import app.model3.OutletItem
import app.model3.OutletTile
import app.product.ValveDevice
import app.time.TimeFormatter
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.Locale

class PresetItemViewModel(
    private val presetModel: OutletTile,
    private val itemClickListener: LifecycleListener,
    imageView: ImageView
) : ViewModel() {
    val presetName = ObservableField("")
    val defaultPresetLabel = ObservableField("")
    val durationText = ObservableField("")
    val imageLoaded = ObservableField<Boolean>()
    var temperatureText = ObservableField("")
    var flowText = ObservableField("")
    val temperature = ObservableField(0)
    val bathIcon = ObservableField<Int>()
    val secondaryIcon = ObservableField<Int>()
    private val items = ArrayList<OutletItem>()
    val menuVisible = ObservableBoolean(false)
    val placeholderVisible = ObservableBoolean(false)
    val flowVisible = ObservableBoolean(false)
    val durationVisible = ObservableBoolean(false)
    val defaultVisible = ObservableBoolean(false)

    init {
        // Both zero marks a placeholder, so every other field keeps its initial value and
        // imageLoaded stays unset.
        if (presetModel.height == 0 && presetModel.offsetY == 0) {
            placeholderVisible.set(true)
        } else {
            placeholderVisible.set(false)
            temperature.set(presetModel.variant)
            presetName.set(presetModel.title)
            updateDefaultPreset()
            // Zero height means offsetY is a volume: for example offsetY 120 gives "120 " plus the
            // R.string.l text and shows the duration row; otherwise height goes through
            // TimeFormatter.formatDurationShort and durationVisible stays false.
            val duration: String = if (presetModel.height == 0) {
                val time = presetModel.offsetY
                durationVisible.set(true)
                time.toString() + " " + ApplicationController.context?.getString(R.string.l)
            } else {
                "" + TimeFormatter.formatDurationShort(presetModel.height)
            }
            durationText.set(duration)
            temperatureText.set(presetModel.offsetX.toString() + ApplicationController.context?.getString(R.string.degree_celsius))
            val product = presetModel.product!!
            // Other families pad width to at least two digits in Locale.US, so width 8 shows "08 "
            // followed by the R.string.lpm text, and then build the outlet items.
            if (product.family?.familyValue == 1) {
                setBathIcon(presetModel.product!!.type!!.uiTypeId)
            } else {
                flowVisible.set(true)
                flowText.set(
                    "" + String.format(
                        Locale.US,
                        "%02d",
                        presetModel.width
                    ) + " " + ApplicationController.context?.getString(R.string.lpm)
                )
                buildItems(presetModel.product)
            }
            when {
                presetModel.subtitle!!.isNotEmpty() -> {
                    loadImage(imageView, presetModel)
                    true
                }
                presetModel.icon != null &&
                        (presetModel.title == "Wake up"
                                || presetModel.title == "Sport"
                                || presetModel.title == "Eco"
                                || presetModel.title == "Wind down") -> {
                    imageView.setBackground(presetModel.icon)
                    true
                }
                else -> {
                    false
                }
            }.also(imageLoaded::set)
        }
    }

    /**
     * Reads the file named by subtitle from the product's image directory; a missing file leaves
     * the view unchanged, use closes the stream, and a FileNotFoundException is printed rather
     * than thrown.
     */
    private fun loadImage(view: ImageView, presetModel: OutletTile) {
        val dir = FileStorage.getProductImageDir(presetModel.product!!)
        try {
            val file = File(
                dir,
                presetModel.subtitle!!
            )
            if (file.exists()) {
                view.setImageBitmap(
                    FileInputStream(file).use { BitmapFactory.decodeStream(it) }
                )
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * When the product's feature lists this tile's uiTypeId, a marked tile gets the bath-fill
     * label with visibility from isHighlighted, a checked one the default label, and a tile that
     * is neither leaves both fields unset. Other products always get the default label with
     * visibility from isChecked.
     */
    private fun updateDefaultPreset() {
        val product = presetModel.product!!

        if (product.feature!!.getUiTypeCodes().contains(presetModel.product!!.type!!.uiTypeId)) {
            if (presetModel.isMarked) {
                defaultPresetLabel.set(ApplicationController.context?.getString(R.string.default_preset_bathfill))
                defaultVisible.set(presetModel.isHighlighted)
            } else if (presetModel.isChecked) {
                defaultPresetLabel.set(ApplicationController.context?.getString(R.string.default_preset))
                defaultVisible.set(presetModel.isChecked)
            }
        } else {
            defaultVisible.set(presetModel.isChecked)
            defaultPresetLabel.set(ApplicationController.context?.getString(R.string.default_preset))
        }
    }

    /**
     * Creates one item per index from 0 until outletIndex, naming each from DbPreferenceStore
     * under hostAddress plus "_" plus the index, so host "A" and index 1 read key "A_1", with
     * "UNKNOWN" when nothing is stored.
     */
    private fun buildItems(product: ValveDevice?) {
        for (i in 0 until product!!.outletIndex) {
            val item = OutletItem().apply {
                index = i
                name = DbPreferenceStore.getString(
                    ApplicationController.context,
                    product.hostAddress + "_" + i,
                    "UNKNOWN"
                )
            }
            // Only indices 0, 1 and 2 take active flags from isVisible, isExpanded and isLocked;
            // higher indices are not set here.
            when (i) {
                0 -> item.isActive = presetModel.isVisible
                1 -> item.isActive = presetModel.isExpanded
                2 -> item.isActive = presetModel.isLocked
            }
            items.add(item)
        }
        assignIcons()
    }

    private fun assignIcons() {
        var i = 0
        for (item in items) {
            if (item.isActive) {
                // The first active outlet gets the main icon, any later one the secondary icon
                val target = if (i == 0) bathIcon else secondaryIcon
                // Names are matched against the localized string or an English fallback; a name
                // matching no branch leaves the target unchanged, and since i counts active items,
                // a third active outlet overwrites the secondary icon.
                when (item.name) {
                    ApplicationController.context?.getString(R.string.bath_fill), "Bath Filler" -> target.set(
                        R.drawable.bath
                    )
                    ApplicationController.context?.getString(R.string.hand_shower), "Hand Shower" -> target.set(
                        R.drawable.handshower
                    )
                    ApplicationController.context?.getString(R.string.over_head) -> target.set(R.drawable.overhead_shower)
                    "UNKNOWN" -> target.set(R.drawable.overhead_shower)
                }
                i++
            }
        }
    }

    private fun setBathIcon(uiTypeId: Int) {
        // Any other uiTypeId leaves bathIcon unset.
        when (uiTypeId) {
            43, 44 -> bathIcon.set(R.drawable.bath)
        }
    }

    /**
     * The settings tap forwards the tile through onError, the apply tap through onClose and a tile
     * tap through onOpen.
     */
    fun onSettingsClick() {
        itemClickListener.onError(presetModel)
    }

    fun onApplyClick() {
        itemClickListener.onClose(presetModel)
    }

    fun hideMenu() {
        // Nothing in this class sets menuVisible to true; this only clears it.
        menuVisible.set(false)
    }

    fun onItemClick() {
        itemClickListener.onOpen(presetModel)
    }

    companion object {
        private val trueLiveData = MutableLiveData(true)
    }
}
