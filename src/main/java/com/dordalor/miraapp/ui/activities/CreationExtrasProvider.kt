/*
 * Supplies CreationExtras for ViewModel creation as a zero-argument function. It calls the
 * optional producer first and falls back to the activity's default extras when there is no
 * producer or it returns null.
 */
package com.dordalor.miraapp.ui.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasProvider(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) :
    Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras: CreationExtras? = extrasProducer?.invoke()
        return if (extras != null) {
            extras
        } else activity.defaultViewModelCreationExtras
    }
}
