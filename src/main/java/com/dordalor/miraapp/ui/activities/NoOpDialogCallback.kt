/*
 * Alert listener that ignores both positive and negative answers, for dialogs that need no
 * follow-up.
 */
package com.dordalor.miraapp.ui.activities

import app.base.DialogHelper

internal class NoOpDialogCallback : DialogHelper.AlertListener {
    override fun onPositive(value: String?) {
        // No-op
    }

    override fun onNegative(value: String?) {
        // No-op
    }
}
