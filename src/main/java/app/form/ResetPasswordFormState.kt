package app.form

/**
 * Data validation state of the reset password form.
 */
data class ResetPasswordFormState(
    val passwordError: Int? = null,
    val isShowPasswordError: Boolean = false,
    val confirmPasswordError: Int? = null,
    val isShowConfirmPasswordError: Boolean = false,
    val isDataValid: Boolean = false
)
