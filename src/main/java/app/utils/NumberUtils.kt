package app.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Usage figures arrive as numbers or as text with long fractions; charts and labels show two
 * decimals.
 */
object NumberUtils {

    /** The value as a Double: a number as it is, text parsed, anything unparsable or null as 0. */
    fun toDouble(value: Any?): Double = when (value) {
        is Number -> value.toDouble()
        is String -> value.trim().toDoubleOrNull() ?: 0.0
        else -> 0.0
    }

    /** Rounded half up to two decimals, no trailing zeros, e.g. 12.345 gives "12.35", 12.0 gives "12". */
    fun format(value: Double): String =
        DecimalFormat("0.##", DecimalFormatSymbols(Locale.UK))
            .format(BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP))
}
