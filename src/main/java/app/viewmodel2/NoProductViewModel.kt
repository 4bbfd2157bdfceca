/*
 * Exposes a loading flag, starting false, that show() switches to true.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NoProductViewModel : ViewModel() {
  val loading = MutableLiveData(false)

  fun show() {
    loading.value = true
  }
}
