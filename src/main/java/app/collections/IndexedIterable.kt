/*
 * Each iterator() call wraps a fresh iteratorFactory() result, so numbering restarts at zero.
 */
package app.collections

class IndexedIterable<out T>(private val iteratorFactory: () -> Iterator<T>) : Iterable<IndexedValue<T>> {
    override fun iterator(): Iterator<IndexedValue<T>> = IndexedIterator(iteratorFactory())
}
