/*
 * Binds one WebsiteLink for a list row and, on click, passes that same link to the PayloadListener
 * supplied at construction.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.callbacks.PayloadListener
import app.model3.WebsiteLink

class HelpSupportViewModel(helpAndSupport: WebsiteLink, itemClickListener: PayloadListener, ) : ViewModel() {
    val helpAndSupport    = ObservableField<WebsiteLink>()
    private val itemClickListener: PayloadListener

    init {
        this.helpAndSupport.set(helpAndSupport)
        this.itemClickListener = itemClickListener
    }

    fun onHelpItemClicked() {
        // get()!! relies on the field still holding the link set in init.
        this.itemClickListener.onPayload(helpAndSupport.get()!!)
    }
}
