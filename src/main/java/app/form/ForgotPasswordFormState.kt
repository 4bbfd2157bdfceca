package app.form

/**
 * Data validation state of the forgot password form.
 */
data class ForgotPasswordFormState(
    val usernameError: Int? = null,
    val isShowUsernameError: Boolean = false,
    val isDataValid: Boolean = false
)
