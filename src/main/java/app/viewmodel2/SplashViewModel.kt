/*
 * Marks the splash as finished three seconds after creation by posting to the main looper, so
 * observers of splashFinished see false first and then true.
 */
package app.viewmodel2

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SplashViewModel : ViewModel() {

    val splashFinished = MutableLiveData<Boolean>()

    init {
        splashFinished.value = false
        // setValue needs the main thread, so construction must happen there; the delayed call runs
        // there because of the main looper.
        Handler(Looper.getMainLooper()).postDelayed({ finishSplash(this) }, 3000)
    }

    companion object {
        private fun finishSplash(splash:SplashViewModel) {
            splash.splashFinished.value = true
        }
    }
}
