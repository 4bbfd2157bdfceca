/*
 * Pins down the InputValidator rules under Robolectric, with one input that passes and several
 * that each break a single rule: password makeup, email length and shape, name length and letters,
 * and digits or special characters in preset names.
 */
package app.validation

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputValidatorTest {

    @Test
    fun passwordNeedsEightCharactersWithLowerUpperDigitAndSymbol() {
        assertTrue(InputValidator.isValidPassword("Abcdef1!"))
        // Seven characters, one short of the eight needed, even though all four kinds are present.
        assertFalse(InputValidator.isValidPassword("Abcde1!"))
        assertFalse(InputValidator.isValidPassword("abcdef1!"))
        assertFalse(InputValidator.isValidPassword("Abcdefg!"))
        assertFalse(InputValidator.isValidPassword("Abcdefg1"))
        // A space fails the password even with lower, upper, digit and symbol all present.
        assertFalse(InputValidator.isValidPassword("Abc def1!"))
    }

    @Test
    fun emailMustBeAnAddressOfSixToFiftyCharacters() {
        assertTrue(InputValidator.isValidEmail("jo@example.com"))
        assertFalse(InputValidator.isValidEmail(""))
        assertFalse(InputValidator.isValidEmail("a@b.c"))
        assertFalse(InputValidator.isValidEmail("jo.example.com"))
        // 39 + 12 = 51 characters, one over fifty.
        assertFalse(InputValidator.isValidEmail("j".repeat(39) + "@example.com"))
    }

    @Test
    fun nameIsTwoToSixtyFourLettersAfterTrimming() {
        // Surrounding spaces are trimmed, and the hyphen, the apostrophe and the inner space are
        // all accepted.
        assertTrue(InputValidator.isValidName("  Anne-Marie O'Neil "))
        // Trims to a single letter, below the minimum of two.
        assertFalse(InputValidator.isValidName(" A "))
        assertFalse(InputValidator.isValidName("a".repeat(65)))
        // A digit makes the name invalid.
        assertFalse(InputValidator.isValidName("Anne2"))
    }

    @Test
    fun presetNamesAreCheckedForDigitsAndSpecialCharacters() {
        assertTrue(InputValidator.containsDigit("Morning 2"))
        assertFalse(InputValidator.containsDigit("Morning"))
        assertTrue(InputValidator.containsSpecialChar("Morning_shower"))
        // Spaces and digits don't count as special characters here, while an underscore does.
        assertFalse(InputValidator.containsSpecialChar("Morning shower 2"))
    }
}
