/*
 * Offers stateless text checks as companion functions: password strength, presence of digits or
 * special characters, and name and email format. The name check trims its input and reuses the
 * last-name pattern. The email check applies a length gate before Android's EMAIL_ADDRESS pattern.
 */
package app.validation

import android.text.TextUtils
import android.util.Patterns
import java.util.regex.Matcher
import java.util.regex.Pattern

class InputValidator {


    companion object {

        fun isValidPassword(password: String): Boolean {
            val pattern: Pattern

            // The lookaheads require at least one lowercase letter, one uppercase letter, one
            // digit and one of @$#!_%*?&, and the whole string must be 8 or more of those
            // characters only. For example, Abcdef1! matches, while abcdef1! fails because it has
            // no uppercase letter.
            val regEx =
                "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$#!_%*?&])[A-Za-z\\d@$#!_%*?&]{8,}$"

            pattern = Pattern.compile(regEx)

            val matcher: Matcher = pattern.matcher(password)
            return matcher.matches()
        }

        fun containsDigit(name: String): Boolean {
            val p: Pattern
            val m: Matcher
            val containDigit: Boolean
            p = Pattern.compile("[0-9]", Pattern.CASE_INSENSITIVE)
            m = p.matcher(name)
            containDigit = m.find()
            return containDigit
        }

        /**
         * Checks if the input string contains any character other than letters, digits and spaces.
         */
        fun containsSpecialChar(name: String): Boolean {
            val p: Pattern
            val m: Matcher
            val containSplChar: Boolean
            // Because of CASE_INSENSITIVE, uppercase letters also count as allowed. Only
            // characters outside ASCII letters, digits and space, such as an underscore or an
            // accented letter, return true.
            p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE)
            m = p.matcher(name)
            containSplChar = m.find()
            return containSplChar
        }

        //validation for name
        fun isValidName(name: String): Boolean {
            // The trimmed name may hold only letters, spaces, apostrophes and hyphens, and must be
            // 2 to 64 characters long. For example, " Al " trims to Al and passes.
            if (!isValidLastName(name.trim())) {
                return false
            }
            if (name.trim().length < 2) {
                return false
            }
            return name.trim().length <= 64
        }

        fun isValidLastName(lastName: String): Boolean {
            // The star quantifier lets an empty string match, so isValidLastName("") returns true.
            val pattern = Regex("[a-zA-Z '-]*")
            return pattern.matches(lastName)
        }

        //validation for email
        fun isValidEmail(inputEmail: String): Boolean {
            if (TextUtils.isEmpty(inputEmail)) {
                return false
            }
            return if (inputEmail.length < 6 || inputEmail.length > 50) {
                false
            } else {
                Patterns.EMAIL_ADDRESS.matcher(inputEmail)
                    .matches()
            }
        }
    }
}
