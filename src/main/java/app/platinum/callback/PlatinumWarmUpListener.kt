package app.platinum.callback

import app.presets.PltPresetsDetail

/**
 * Notified as a PltPresetsDetail fragment is attached, detached or resumed.
 */
interface PlatinumWarmUpListener {
    fun onFragmentAttached(fragment: PltPresetsDetail)
    fun onFragmentDetached(fragment: PltPresetsDetail)
    fun onFragmentResumed(fragment: PltPresetsDetail)
}
