package app.form

/**
 * Data validation state of the sign-up form.
 */
data class SignUpFormState(
    val usernameError: Int? = null,
    val passwordError: Int? = null,
    val preferredNameError: Int? = null,
    val isShowEmailError: Boolean = false,
    val isShowNameError: Boolean = false,
    val isShowPasswordError: Boolean = false,
    val isShowSendVerification: Boolean = false,
    val isShowConfirmPasswordError: Boolean = false,
    val isDataValid: Boolean = false
)
