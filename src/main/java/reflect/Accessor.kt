package reflect

/**
 * Reading needs a receiver of type T, unlike Getter, which takes none.
 */
interface Accessor<T, V> : Valued<V>, (T) -> V {
    /**
     * Returns the value of the property for the given [receiver].
     */
    fun get(receiver: T): V
    /**
     * Returns the function that reads the value of this accessor.
     */
    val getter: Setter<T, V>

    interface Setter<T, V> : CallableType<V>, (T) -> V
}
