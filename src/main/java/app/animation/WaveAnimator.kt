package app.animation

import com.dordalor.miraapp.ui.customview.wave.WaveView

/**
 * Fills the wave view as a running preset goes on. The first level set is the whole run (in
 * milliseconds) and shows an empty view; each later level is the time left, so the wave rises as
 * it falls and is full at 0. A level above the first starts a new run.
 */
class WaveAnimator(private val waveView: WaveView) {
    private var fullLevel = 0

    fun setLevel(level: Int) {
        if (level > fullLevel) fullLevel = level
        waveView.progress = if (fullLevel > 0) (fullLevel - level) * 100f / fullLevel else 0f
    }

    fun stop() {
        fullLevel = 0
        waveView.progress = 0f
    }
}
