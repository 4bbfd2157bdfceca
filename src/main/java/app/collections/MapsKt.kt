/*
 * Map helpers with no logic of their own: each forwards its arguments to MapsKtCore or MapsJvmKt
 * and returns that result.
 */
package app.collections

import java.util.SortedMap

fun mapCapacity(expectedSize: Int): Int = MapsKtCore.mapCapacity(expectedSize)

fun <K, V> emptyMap(): Map<K, V> = MapsJvmKt.emptyMap()

fun <K, V> getValue(map: Map<out K, V>, key: K): V = MapsJvmKt.getValue(map, key)

/**
 * When exactly one pair is passed, Kotlin overload resolution picks this single-pair overload over
 * the vararg form below.
 */
fun <K, V> mapOf(pair: Pair<K, V>): Map<K, V> = MapsKtCore.mapOf(pair)

/**
 * The spread operator *pairs passes the received array on as the delegate's own vararg.
 */
fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> = MapsJvmKt.mapOf(*pairs)

fun <K, V> Iterable<Pair<K, V>>.toMap(): Map<K, V> = MapsJvmKt.toMap(this)

fun <K, V> Map<out K, V>.toMap(): Map<K, V> = MapsJvmKt.toMap(this)

fun <K, V> Map<out K, V>.toMutableMap(): MutableMap<K, V> = MapsJvmKt.toMutableMap(this)

fun <K, V> Map<K, V>.toSortedMap(comparator: Comparator<in K>): SortedMap<K, V> = MapsKtCore.toSortedMap(this, comparator)
