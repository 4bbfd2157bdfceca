/*
 * Declares attach, detach and resume callbacks, each handed the PltPresetsDetail that the event
 * concerns.
 */
package app.platinum.callback

import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail

interface PlatinumWarmUpListener {
    fun onFragmentAttached(fragment: PltPresetsDetail)
    fun onFragmentDetached(fragment: PltPresetsDetail)
    fun onFragmentResumed(fragment: PltPresetsDetail)
}
