package app.platinum.duration

/**
 * Receives the duration picked on the preset screen, in seconds, just before the picker goes back.
 */
interface PlatinumDurationValueListener {
    fun onDurationChanged(durationInSeconds: Int)
}
