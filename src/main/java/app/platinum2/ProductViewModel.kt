/*
 * Wraps a ValveDevice for data binding. It chooses the image once at construction and exposes two
 * LiveData events, which this class only ever sets to true.
 */
package app.platinum2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.product.ValveDevice
import uk.co.mirashowers.R

class ProductViewModel(private val product: ValveDevice) : ViewModel() {

  val connectedEvent = MutableLiveData<Boolean>(false)
  val disconnectedEvent = MutableLiveData<Boolean>(false)
  val imageResource: ObservableField<Int> = ObservableField()

  init {
    updateImageResource()
  }

  private fun updateImageResource() {
    imageResource.set(
      if (product.outletIndex == 1) {
        R.drawable.platinum_name_single_shower
      } else {
        R.drawable.platinum_name_dual_shower
      }
    )
  }

  fun triggerConnected() {
    connectedEvent.value = true
  }

  fun triggerDisconnected() {
    disconnectedEvent.value = true
  }
}
