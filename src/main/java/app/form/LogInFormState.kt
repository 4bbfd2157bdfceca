package app.form

/**
 * Data validation state of the login form.
 */
data class LogInFormState(
    val usernameError: Int? = null,
    val passwordError: Int? = null,
    val isShowUsernameError: Boolean = false,
    val isShowPasswordError: Boolean = false,
    val isDataValid: Boolean = false
)
