/*
 * Callback receiving the created MSAL client, or null on failure.
 */
package auth.msal

import com.microsoft.identity.client.IMultipleAccountPublicClientApplication

interface MultipleAccountListener {
    fun onApplicationCreated(application: IMultipleAccountPublicClientApplication?)
}
