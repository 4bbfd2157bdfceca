/*
 * Builds a fixed list of help and support links when the view model is created and relays taps on
 * them to observers. populateItems runs in the constructor, fills items and posts true to ready.
 * The adapter only receives the list when submitItems is called, and nothing in this class calls
 * it. The adapter reports taps through onPayload, which posts the tapped link to clickEvent.
 */
package app.viewmodel2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.HelpAndSupportAdapter
import app.callbacks.PayloadListener
import app.model3.WebsiteLink
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class HelpViewModel : ViewModel(), PayloadListener {
    val clickEvent = MutableLiveData<WebsiteLink>()
    val ready = MutableLiveData<Boolean>()
    /**
     * Assigned in the constructor through populateItems, so it is initialised before any public
     * method can run.
     */
    private lateinit var items: ArrayList<WebsiteLink>
    val adapter = HelpAndSupportAdapter(this)

    init {
        populateItems()
    }

    private fun populateItems() {
        items = ArrayList()
        // Entries are added in display order, but their ids are not (8, 2, 4, 5, ...), so an id
        // cannot serve as an index into items. Five entries carry an empty URL, and every line
        // throws if the application context is null.
        items.add(WebsiteLink(8, ApplicationController.context!!.getString(R.string.get_help), "https://www.brand.example/support/contact-us/"))
        items.add(WebsiteLink(2, ApplicationController.context!!.getString(R.string.register_guarantee), "https://guarantee.example/gb/#/"))
        items.add(WebsiteLink(4, ApplicationController.context!!.getString(R.string.installation_help), ""))
        items.add(WebsiteLink(5, ApplicationController.context!!.getString(R.string.demo_mode), ""))
        items.add(WebsiteLink(11, ApplicationController.context!!.getString(R.string.send_feedback), ""))
        items.add(WebsiteLink(6, ApplicationController.context!!.getString(R.string.terms_and_conditions), "https://www.brand.example/legal/app-terms-and-conditions"))
        items.add(WebsiteLink(7, ApplicationController.context!!.getString(R.string.privacy_policy), "https://www.brand.example/privacy-statement/"))
        items.add(WebsiteLink(9, ApplicationController.context!!.getString(R.string.open_source_library), ""))
        items.add(WebsiteLink(10, ApplicationController.context!!.getString(R.string.app_analytics), ""))
        // LiveData keeps this value, so an observer attached after construction still receives
        // true.
        ready.postValue(true)
    }

    fun submitItems() {
        adapter.entries = items
    }

    /**
     * postValue works from any thread; if several taps arrive before the main thread runs,
     * observers see only the last link.
     */
    override fun onPayload(payload: WebsiteLink) {
        clickEvent.postValue(payload)
    }
}
