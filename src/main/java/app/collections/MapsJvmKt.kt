package app.collections

import kotlin.collections.getValue
import kotlin.collections.toMap
import kotlin.collections.toMutableMap

/**
 * The JVM map functions behind the MapsKt facade; see MapsKtCore.
 */
object MapsJvmKt {
    fun <K, V> emptyMap(): Map<K, V> = kotlin.collections.emptyMap()

    @Suppress("UNCHECKED_CAST")
    fun <K, V> getValue(map: Map<out K, V>, key: K): V = (map as Map<K, V>).getValue(key)

    fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> = kotlin.collections.mapOf(*pairs)

    fun <K, V> toMap(pairs: Iterable<Pair<K, V>>): Map<K, V> = pairs.toMap()

    fun <K, V> toMap(map: Map<out K, V>): Map<K, V> = map.toMap()

    fun <K, V> toMutableMap(map: Map<out K, V>): MutableMap<K, V> = map.toMutableMap()
}
