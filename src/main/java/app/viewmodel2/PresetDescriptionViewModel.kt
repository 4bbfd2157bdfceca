/*
 * Holds two enable flags that start false and can only be switched on. Because postValue is used,
 * any thread may call the enablers, and observers see the change later on the main thread.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PresetDescriptionViewModel : ViewModel() {
    private val primaryEnabledData = MutableLiveData(false)
    private val secondaryEnabledData = MutableLiveData(false)

    val secondaryEnabled get() = secondaryEnabledData
    val primaryEnabled get() = primaryEnabledData

    fun enableSecondary() {
        secondaryEnabledData.postValue(true)
    }

    fun enablePrimary() {
        primaryEnabledData.postValue(true)
    }
}
