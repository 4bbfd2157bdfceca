@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.collections

import java.util.SortedMap
import kotlin.collections.toSortedMap

/**
 * The standard library's map functions behind the MapsKt facade, called by their full names or
 * explicit imports, which take precedence over the facade's functions of the same names.
 */
object MapsKtCore {
    fun mapCapacity(expectedSize: Int): Int = kotlin.collections.mapCapacity(expectedSize)

    fun <K, V> mapOf(pair: Pair<K, V>): Map<K, V> = kotlin.collections.mapOf(pair)

    fun <K, V> toSortedMap(map: Map<out K, V>, comparator: Comparator<in K>): SortedMap<K, V> = map.toSortedMap(comparator)
}
