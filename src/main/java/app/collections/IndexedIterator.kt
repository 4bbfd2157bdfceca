/*
 * Wraps an iterator, pairing each element with a running zero-based position.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.collections

class IndexedIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    final override fun next(): IndexedValue<T> {
        // Post-increment gives the first element index 0; once the count passes Int.MAX_VALUE it
        // turns negative and throwIndexOverflow is called before the element is read.
        val current = index++
        if (current < 0) throwIndexOverflow()
        return IndexedValue(current, iterator.next())
    }

    override fun hasNext(): Boolean = iterator.hasNext()
}
