package app.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Usage figures from the server come with long fractions; charts and labels show two decimals.
 */
object NumberUtils {

    /** Rounds half up to two decimals, e.g. 12.345 gives 12.35. */
    fun toDouble(value: Double): Double =
        BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toDouble()

    /** Two decimals at most and no trailing zeros, e.g. 12.5 gives "12.5" and 12.0 gives "12". */
    fun format(value: Double): String =
        DecimalFormat("0.##", DecimalFormatSymbols(Locale.UK)).format(toDouble(value))
}
