package app.detail

import android.graphics.Bitmap
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail

/**
 * One tile of the Wi-Fi product's preset grid: the preset in its slot, its name, and the picture the
 * create-preset screen stored for it. A slot with no name is an empty slot.
 */
class DetailViewModel(val preset: PltPresetsDetail, image: Bitmap?) : ViewModel() {
    val name = ObservableField(preset.name ?: "")
    val isEmpty = ObservableField(preset.name.isNullOrEmpty())
    val image = ObservableField<Bitmap?>(image)
}
