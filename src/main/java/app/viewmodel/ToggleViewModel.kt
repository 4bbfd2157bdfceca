/*
 * Holds seven Boolean UI flags as LiveData, each starting at false, so views can observe them
 * across configuration changes. Each setter writes the value directly through setValue, which
 * LiveData allows only on the main thread. Where a getter exists, it returns the read-only
 * LiveData type, so observers can watch a flag but cannot change it.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ToggleViewModel : ViewModel() {

    private val loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val connected: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val dialogVisible: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val refreshing: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val error: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val settingsOpened: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val presetsUpdated: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    /**
     * Setting a value equal to the current one still notifies active observers.
     */
    fun setConnected(value: Boolean) {
        connected.value = value
    }

    fun setRefreshing(value: Boolean) {
        refreshing.value = value
    }

    fun getLoading(): LiveData<Boolean> {
        return loading
    }

    fun getError(): LiveData<Boolean> {
        return error
    }

    fun getConnected(): LiveData<Boolean> {
        return connected
    }

    fun getRefreshing(): LiveData<Boolean> {
        return refreshing
    }

    fun getDialogVisible(): LiveData<Boolean> {
        return dialogVisible
    }

    fun setError(value: Boolean) {
        error.value = value
    }

    fun setDialogVisible(value: Boolean) {
        dialogVisible.value = value
    }

    fun setLoading(value: Boolean) {
        loading.value = value
    }

    fun setSettingsOpened(value: Boolean) {
        settingsOpened.value = value
    }

    fun setPresetsUpdated(value: Boolean) {
        presetsUpdated.value = value
    }

    fun getPresetsUpdated(): LiveData<Boolean> {
        return presetsUpdated
    }
}
