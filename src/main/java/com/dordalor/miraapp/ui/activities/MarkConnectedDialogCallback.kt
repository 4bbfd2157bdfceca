/*
 * Dialog listener for a PresetCreateFragment. A positive answer sets the fragment's saveRequested
 * value to true, and a negative answer does nothing.
 */
package com.dordalor.miraapp.ui.activities

import app.base.DialogHelper
import app.duration.PresetCreateFragment

internal class MarkConnectedDialogCallback(private val mFragment: PresetCreateFragment) :
    DialogHelper.AlertListener {
    override fun onPositive(value: String?) {
        mFragment.saveRequested.value = true
    }

    override fun onNegative(value: String?) {
        // No-op
    }
}
