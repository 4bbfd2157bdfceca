/*
 * Single-method callback that delivers a WebsiteLink through onPayload.
 */
package app.callbacks

import app.model3.WebsiteLink

interface PayloadListener {
    fun onPayload(cardLinks: WebsiteLink)
}
