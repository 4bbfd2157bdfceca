package app.utils

/** Number parsing for values that may arrive as numbers or as text. */
object NumberUtils {

    /** The value as a Double: a number as it is, text parsed, anything unparsable or null as 0. */
    fun toDouble(value: Any?): Double = when (value) {
        is Number -> value.toDouble()
        is String -> value.trim().toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
}
