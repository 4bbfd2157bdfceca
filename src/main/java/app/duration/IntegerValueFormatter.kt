package app.duration

import com.github.mikephil.charting.formatter.ValueFormatter

class IntegerValueFormatter : ValueFormatter() {
    // Override method to set no decimals.
    override fun getFormattedValue(value: Float): String {
        // toInt truncates toward zero: 3.9 gives "3" and -2.7 gives "-2".
        return "" + value.toInt()
    }
}
