package app.collections

import kotlin.collections.asIterable
import kotlin.collections.asList
import kotlin.collections.contains
import kotlin.collections.count
import kotlin.collections.filterNotNull
import kotlin.collections.first
import kotlin.collections.firstOrNull
import kotlin.collections.getOrNull
import kotlin.collections.indexOf
import kotlin.collections.indices
import kotlin.collections.joinToString
import kotlin.collections.last
import kotlin.collections.lastOrNull
import kotlin.collections.map
import kotlin.collections.plus
import kotlin.collections.single
import kotlin.collections.singleOrNull
import kotlin.collections.sortedWith
import kotlin.collections.toList
import kotlin.collections.toSet

/**
 * The standard library's array functions behind the ArraysKt facade. The explicit imports take
 * precedence over the facade's functions of the same names, which would call back here.
 */
object ArraysKtCore {
    fun <T> indexOf(array: Array<out T>, element: T): Int = array.indexOf(element)

    fun <T> joinToString(
            array: Array<out T>,
            separator: CharSequence,
            prefix: CharSequence,
            postfix: CharSequence,
            limit: Int,
            truncated: CharSequence,
            transform: ((T) -> CharSequence)?
    ): String = array.joinToString(separator, prefix, postfix, limit, truncated, transform)

    fun <T> first(array: Array<out T>): T = array.first()

    fun <T, R> map(array: Array<out T>, transform: (T) -> R): List<R> = array.map(transform)

    fun single(array: CharArray): Char = array.single()

    fun <T> last(array: Array<out T>): T = array.last()

    fun <T> singleOrNull(array: Array<out T>): T? = array.singleOrNull()

    fun <T> sortedWith(array: Array<out T>, comparator: Comparator<in T>): List<T> = array.sortedWith(comparator)

    fun asList(array: ByteArray): List<Byte> = array.asList()

    fun asList(array: CharArray): List<Char> = array.asList()

    fun asList(array: DoubleArray): List<Double> = array.asList()

    fun asList(array: FloatArray): List<Float> = array.asList()

    fun asList(array: IntArray): List<Int> = array.asList()

    fun asList(array: LongArray): List<Long> = array.asList()

    fun <T> asList(array: Array<out T>): List<T> = array.asList()

    fun asList(array: ShortArray): List<Short> = array.asList()

    fun asList(array: BooleanArray): List<Boolean> = array.asList()

    fun <T> toList(array: Array<out T>): List<T> = array.toList()

    fun <T> toSet(array: Array<out T>): Set<T> = array.toSet()

    fun <T> asIterable(array: Array<out T>): Iterable<T> = array.asIterable()

    /**
     * The elements of [array] followed by those of [elements], as a List.
     */
    fun <T> plus(array: Array<T>, elements: Array<out T>): List<T> = array.asList().plus(elements)

    /**
     * Pairs each element with its index, using this package's [IndexedValue].
     */
    fun <T> withIndex(array: Array<out T>): Iterable<IndexedValue<T>> = IndexedIterable { array.iterator() }

    fun <T> indices(array: Array<out T>): IntRange = array.indices

    fun <T> contains(array: Array<out T>, element: T): Boolean = array.contains(element)

    fun <T : Any> filterNotNull(array: Array<out T?>): List<T> = array.filterNotNull()

    fun <T> lastOrNull(array: Array<out T>): T? = array.lastOrNull()

    fun <T> firstOrNull(array: Array<out T>): T? = array.firstOrNull()

    fun <T> count(array: Array<out T>): Int = array.count()

    fun getOrNull(array: IntArray, index: Int): Int? = array.getOrNull(index)
}
