package app.form

/**
 * Data validation state of the change password form.
 */
data class ChangePasswordFormState(
    val oldPasswordError: Int? = null,
    val isShowOldPasswordError: Boolean = false,
    val passwordError: Int? = null,
    val isShowPasswordError: Boolean = false,
    val confirmPasswordError: Int? = null,
    val isShowConfirmPasswordError: Boolean = false,
    val isDataValid: Boolean = false
)
