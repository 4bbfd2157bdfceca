/*
 * Builds the display state for one device once, at construction, from its family value and type
 * code. It decides whether a status icon shows, whether the logo is highlighted, and which pairing
 * instruction text appears. A main-thread timer sets delayElapsed 5 seconds later. setPlaying
 * records the play state, and onToggleClicked emits its opposite through toggleEvent.
 */
package app.viewmodel2

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dordalor.miraapp.utils.ApplicationController
import app.product.ProductIconMapper
import app.product.ValveDevice
import uk.co.mirashowers.R

class ProductStatusViewModel(product: ValveDevice) : ViewModel() {

    val playIcon = ObservableField<Int>()
    val statusText: ObservableField<String> = ObservableField<String>()
    val statusIcon: ObservableField<Int?> = ObservableField<Int?>()
    val statusVisible: ObservableField<Boolean> = ObservableField<Boolean>()
    private var playing: Boolean = false
    val navigateEvent = MutableLiveData<Boolean>()
    private val closeEvent = MutableLiveData<Boolean>()
    val toggleEvent = MutableLiveData<Boolean>()
    val delayElapsed = ObservableField<Boolean>(false);
    val logoHighlighted = ObservableField<Boolean>(false);
    val delayMillis: Long = 5000L

    init {
        val iconMapper: ProductIconMapper = ProductIconMapper()

        // Only family values 1 and 6 show the icon; a null familyInfo makes both comparisons
        // false, so the icon stays hidden.
        val showStatus = product.familyInfo?.familyValue == 1 || product.familyInfo?.familyValue == 6
        if (showStatus) {
            // A null typeValue or uiTypeId throws here. The lines after this block need it too, so
            // every device must carry a type code whatever its family.
            statusIcon.set(iconMapper.pairIcon(product.typeValue?.uiTypeId!!))
            statusVisible.set(true)
        } else {
            statusVisible.set(false)
        }

        // Set delayElapsed to true after 5 seconds
        Handler(Looper.getMainLooper()).postDelayed({
            onDelayElapsed()
        }, 5000L) // 5 seconds delay

        // Type 81 is the only code that highlights the logo, and it also selects the logo-press
        // instruction below.
        logoHighlighted.set(product.typeValue?.uiTypeId!! == 81)
        updateStatusText(product.typeValue?.uiTypeId!!)
    }

    private fun onDelayElapsed() {
        delayElapsed.set(true)
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing

        // Only false sets an icon. True leaves playIcon unchanged, which is empty if it was never
        // set.
        if (!playing) {
            playIcon.set(R.drawable.btn_play_blue)
        }
    }

    fun requestNavigate() {
        navigateEvent.value = true;
    }

    fun onToggleClicked() {
        // For example, when playing is true this emits false, so observers receive the requested
        // new state.
        return toggleEvent.setValue(playing.not())
    }

    // Picks the pairing instruction for the product's type code; unknown codes leave the text unchanged
    private fun updateStatusText(uiType: Int) {

        var message = when (uiType) {

            43 -> {
                R.string.pairing_process_statement_for_legacy_single_bath
            }

            41 -> {
                R.string.pairing_process_statement_for_legacy_single_shower
            }

            42 -> {
                R.string.pairing_process_statement_for_legacy_shower_shower
            }

            44 -> {
                R.string.pairing_process_statement_for_legacy_bath_shower
            }

            // These four type codes share one instruction text.
            73, 74, 75, 76 -> {
                R.string.pairing_process_statement_for_mode_ng
            }

            63 -> {
                R.string.pairing_process_statement_default
            }

            81 -> {
                R.string.on_the_user_controller_press_mira_logo
            }

            else -> {
                return
            }

        }
        // If getContext returns null, the safe call sets statusText to null.
        statusText.set(ApplicationController.getContext()?.getString(message))
    }

}
