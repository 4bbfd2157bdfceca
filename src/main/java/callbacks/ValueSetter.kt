package callbacks

/**
 * Receives a value of type [T].
 */
interface ValueSetter<T> {
    /**
     * Implementations get each value through this single call; no result is returned.
     */
    fun setValue(value: T)
}
