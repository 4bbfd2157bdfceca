package reflect

/**
 * Represents a property getter. Provides a method to get the property value.
 *
 * @param V the type of the property value.
 */
interface Getter<out V> : Valued<V>, () -> V {
    /**
     * Returns the value of the property.
     */
    fun get(): V
}
