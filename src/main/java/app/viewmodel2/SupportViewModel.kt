/*
 * Each request method publishes a fixed WebsiteLink to its own LiveData for the screen to observe
 * and open. No state is read, and nothing is fetched.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model3.WebsiteLink

class SupportViewModel : ViewModel() {


    val appLink = MutableLiveData<WebsiteLink>()

    val helpLink = MutableLiveData<WebsiteLink>()

    val productResourcesLink = MutableLiveData<WebsiteLink>()

    val contactLink = MutableLiveData<WebsiteLink>()

    val bookingLink = MutableLiveData<WebsiteLink>()


    fun requestContact(){
        // Setting a fresh value notifies observers on every call, even when the link is the same.
        contactLink.value= WebsiteLink(8, "", "https://www.vendor.example/support/contact-us/")
    }

    fun requestAppLink() {
        appLink.value = WebsiteLink(12, "", "https://www.vendor.example/p/apps/companion-app")
    }

    fun requestHelp() {
        helpLink.value = WebsiteLink(13, "","https://www.vendor.example/support/help-and-faq?q=Article_Type=Digital/")
    }


    fun requestBooking() {
        // Uses the same first argument, 8, as the contact link.
        bookingLink.value = WebsiteLink(8, "","https://www.vendor.example/online-service-booking/")
    }

    fun requestProductResources() {
        productResourcesLink.value = WebsiteLink(14, "","https://www.vendor.example/support/product-resources")
    }

}
