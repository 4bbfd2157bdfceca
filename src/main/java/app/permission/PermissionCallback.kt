package app.permission

/** The two buttons of the permission rationale dialog (PermissionDialogProperties.callback). */
interface PermissionCallback {
    fun onSettings()
    fun onNotNow()
}
