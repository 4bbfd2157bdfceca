package app.collections

/**
 * A map that resolves lookups made through [getOrFail] itself.
 */
internal interface MapWithDefault<K, out V> : Map<K, V> {
    /**
     * getOrFail calls this in place of its own containsKey check.
     */
    fun getOrImplicit(key: K): V
}
