package app.duration

import w2.f_2

class IntegerValueFormatter : f_2() {
    // Override method to set no decimals.
    override fun d(value: Float): String {
        // toInt truncates toward zero: 3.9 gives "3" and -2.7 gives "-2".
        return "" + value.toInt()
    }
}
