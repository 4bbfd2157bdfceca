package app.collections

import java.util.NoSuchElementException

/**
 * A MapWithDefault decides lookups itself; any other map throws NoSuchElementException when the
 * key is absent.
 */
internal fun <K, V> Map<K, V>.getOrFail(key: K): V {
    if (this is MapWithDefault<K, V>) return this.getOrImplicit(key)
    val value = get(key)
    // A null value only counts as missing when the key itself is absent
    if (value == null && !containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    // The cast is unchecked, so a present key mapped to null returns null even when V is non-null.
    @Suppress("UNCHECKED_CAST")
    return value as V
}
