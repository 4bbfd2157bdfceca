package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model3.WebsiteLink

class RegisterGuaranteeViewModel : ViewModel() {

    // LiveData to observe the navigation event
    val navigationEvent = MutableLiveData<WebsiteLink>()

    // LiveData to control dialog visibility
    val dialogShown = MutableLiveData(false)

    // Observable flag exposed for data binding
    val termsAccepted = ObservableField<Boolean>(false)

    fun openGuaranteeRegistration() {
        // Setting the value notifies observers even when the link is unchanged. Must run on the
        // main thread.
        val data = WebsiteLink(2, "", "https://samplebrand.guarantee.example/gb/#/")
        navigationEvent.value = data
    }

    fun showDialog() {
        // setValue must be called on the main thread.
        dialogShown.value = true
    }
}
