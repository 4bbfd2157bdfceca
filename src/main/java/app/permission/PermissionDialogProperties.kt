/*
 * Mutable settings for the rationale dialog built by PermissionHelper. By default it has an empty
 * title and message, "Settings" and "Not Now" buttons, is not cancelable and has no callback.
 */
package app.permission

class PermissionDialogProperties {
    var title: String
    var message: String
    var positiveText: String
    var negativeText: String
    var titleColor: Int = -16777216
    var messageColor: Int = -16777216
    var buttonColor: Int = -16777216
    var cancelable: Boolean = false
    var callback: PermissionCallback? = null

    init {
        title = ""
        message = ""
        positiveText = "Settings"
        negativeText = "Not Now"

    }
}
