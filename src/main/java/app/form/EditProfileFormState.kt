package app.form

/**
 * Data validation state of the edit profile form.
 */
data class EditProfileFormState(
    val nameError: Int? = null,
    val emailError: Int? = null,
    val isShowNameError: Boolean = false,
    val isShowEmailError: Boolean = false,
    val isDataValid: Boolean = false
)
