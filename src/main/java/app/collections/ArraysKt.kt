/*
 * Top-level array helpers that hold no logic of their own: every function forwards its arguments
 * in order to a same-named function on ArraysKtCore or ArraysJvmKt and returns that result. The
 * extension forms pass the receiver array as the first argument. The defaults for optional
 * parameters are set here, so a caller who omits an argument gets the value written in this file.
 */
package app.collections

fun <T> indexOf(array: Array<out T>, element: T) = ArraysKtCore.indexOf(array, element)

/**
 * With the defaults, items are separated by ", " with no prefix or postfix, limit -1 is passed on
 * as given, and "..." is the truncation marker.
 */
fun <T> joinToString(
        array: Array<out T>,
        separator: CharSequence = ", ",
        prefix: CharSequence = "",
        postfix: CharSequence = "",
        limit: Int = -1,
        truncated: CharSequence = "...",
        transform: ((T) -> CharSequence)? = null
) = ArraysKtCore.joinToString(array, separator, prefix, postfix, limit, truncated, transform)

fun <T> first(array: Array<out T>) = ArraysKtCore.first(array)

fun <T, R> map(array: Array<out T>, transform: (T) -> R): List<R> = ArraysKtCore.map(array, transform)

/**
 * Only a CharArray overload is declared; other array types have no single wrapper here.
 */
fun single(array: CharArray) = ArraysKtCore.single(array)

fun <T> last(array: Array<out T>) = ArraysKtCore.last(array)

/**
 * Declared as a plain function taking the array, unlike the receiver-style helpers further down.
 */
fun <T> singleOrNull(array: Array<out T>) = ArraysKtCore.singleOrNull(array)

fun <T> sortedWith(array: Array<out T>, comparator: Comparator<in T>): List<T> = ArraysKtCore.sortedWith(array, comparator)

fun ByteArray.asList(): List<Byte> = ArraysKtCore.asList(this)

fun CharArray.asList(): List<Char> = ArraysKtCore.asList(this)

fun DoubleArray.asList(): List<Double> = ArraysKtCore.asList(this)

fun FloatArray.asList(): List<Float> = ArraysKtCore.asList(this)

fun IntArray.asList(): List<Int> = ArraysKtCore.asList(this)

fun LongArray.asList(): List<Long> = ArraysKtCore.asList(this)

fun <T> Array<out T>.asList(): List<T> = ArraysKtCore.asList(this)

fun ShortArray.asList(): List<Short> = ArraysKtCore.asList(this)

fun BooleanArray.asList(): List<Boolean> = ArraysKtCore.asList(this)

/**
 * The toMutableList and copy/fill helpers go to ArraysJvmKt; the rest of the file uses
 * ArraysKtCore.
 */
fun <T> Array<out T>.toMutableList() = ArraysJvmKt.toMutableList(this)

fun IntArray.toMutableList() = ArraysJvmKt.toMutableList(this)

fun <T> Array<out T>.toList(): List<T> = ArraysKtCore.toList(this)

fun <T> Array<out T>.toSet(): Set<T> = ArraysKtCore.toSet(this)

fun <T> Array<out T>.asIterable(): Iterable<T> = ArraysKtCore.asIterable(this)

/**
 * Returns a List<T>, not an array, so callers that need an array must convert the result.
 */
fun <T> Array<T>.plus(elements: Array<out T>): List<T> = ArraysKtCore.plus(this, elements)

fun <T> Array<out T>.withIndex(): Iterable<IndexedValue<T>> = ArraysKtCore.withIndex(this)

/**
 * Declared as a function, so callers write arr.indices() with parentheses.
 */
fun <T> Array<out T>.indices(): IntRange = ArraysKtCore.indices(this)

fun <T> Array<out T>.contains(element: T): Boolean = ArraysKtCore.contains(this, element)

/**
 * The receiver may hold nulls; the declared result type List<T> with T : Any has non-null
 * elements.
 */
fun <T : Any> Array<out T?>.filterNotNull(): List<T> {
    return ArraysKtCore.filterNotNull(this)
}

fun <T> Array<out T>.lastOrNull(): T? {
    return ArraysKtCore.lastOrNull(this)
}

fun <T> Array<out T>.firstOrNull(): T? {
    return ArraysKtCore.firstOrNull(this)
}

fun <T> Array<out T>.count(): Int {
    return ArraysKtCore.count(this)
}

/**
 * Returns Int?, so the caller must handle a null result.
 */
fun IntArray.getOrNull(index: Int): Int? {
    return ArraysKtCore.getOrNull(this, index)
}

/**
 * destinationOffset and startIndex default to 0 and endIndex to source.size, so an omitted range
 * spans all of source; the receiver is passed first and source second.
 */
fun ByteArray.copyInto(
        source: ByteArray,
        destinationOffset: Int = 0,
        startIndex: Int = 0,
        endIndex: Int = source.size): ByteArray
        = ArraysJvmKt.copyInto(this, source, destinationOffset, startIndex, endIndex)

fun ByteArray.copyOfRange(fromIndex: Int, toIndex: Int): ByteArray
        = ArraysJvmKt.copyOfRange(this, fromIndex, toIndex)

fun <T> Array<T>.copyInto(
        source: Array<T>,
        destinationOffset: Int = 0,
        startIndex: Int = 0,
        endIndex: Int = source.size): Array<T>
        = ArraysJvmKt.copyInto(this, source, destinationOffset, startIndex, endIndex)

fun <T> Array<T>.copyOfRange(fromIndex: Int, toIndex: Int): Array<T>
        = ArraysJvmKt.copyOfRange(this, fromIndex, toIndex)

/**
 * fromIndex defaults to 0 and toIndex to the receiver's size, so a call with only element names
 * the whole array.
 */
fun <T> Array<out T>.fill(element: T, fromIndex: Int = 0, toIndex: Int = size) = ArraysJvmKt.fill(this, element, fromIndex, toIndex)

fun IntArray.fill(element: Int, fromIndex: Int = 0, toIndex: Int = size) = ArraysJvmKt.fill(this, element, fromIndex, toIndex)
