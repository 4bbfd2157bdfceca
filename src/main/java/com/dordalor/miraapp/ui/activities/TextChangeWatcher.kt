/*
 * Turns TextWatcher into one callback that gets the full text after each change; the other two
 * hooks do nothing.
 */
package com.dordalor.miraapp.ui.activities

import android.text.Editable
import android.text.TextWatcher

class TextChangeWatcher(private val callback: Function1<String, Unit>) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable arrives as the text "null".
        callback.invoke(s.toString())
    }
}
