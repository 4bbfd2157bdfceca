package app.form

/**
 * Data validation state of the verification form.
 */
data class VerificationFormState(
    val isDataValid: Boolean = false
)
