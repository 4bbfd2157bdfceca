/*
 * Publishes a WebsiteLink on linkEvent when the view asks for the services page, a video playlist
 * or the installation guide. Each link has the same first value, 4, and an empty second value;
 * only the address differs.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model3.WebsiteLink

class SupportLinksViewModel : ViewModel() {
    val linkEvent = MutableLiveData<WebsiteLink>()

    fun openServicesLink() {
        linkEvent.value = WebsiteLink(
            0b100,
            "",
            "https://www.vendor.example/services"
        )
    }

    fun openPlaylistLink() {
        linkEvent.value = WebsiteLink(
            0b100,
            "",
            "https://www.youtube.com/playlist?list=PLAYLIST_ID_PLACEHOLDER"
        )
    }

    fun openInstallationGuide() {
        linkEvent.value = WebsiteLink(
            0b100,
            "",
            "https://www.vendor.example/support/product-resources/installation-and-user-guide/"
        )
    }
}
