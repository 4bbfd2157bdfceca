/*
 * Adapts TextWatcher to one lambda: only afterTextChanged forwards the edited text as a String,
 * and the other two callbacks do nothing.
 */
package com.dordalor.miraapp.ui.activities

import android.text.Editable
import android.text.TextWatcher

class CallbackTextWatcher(private val callback: (String) -> Unit) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        callback(s.toString())

    }
}
