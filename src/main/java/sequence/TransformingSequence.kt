@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package sequence

/**
 * A sequence which returns the results of applying the given [transformer] function to the values
 * in the underlying [sequence].
 */
internal class TransformingSequence<T, R>
/**
 * Creates a sequence which returns the results of applying the given [transformer] function to the values
 * in the underlying [sequence].
 */
(
private val sequence: Sequence<T>,
private val transformer: (T) -> R
) : Sequence<R> {

  override fun iterator(): Iterator<R> = TransformingIterator()

  /**
   * Creates a sequence that flattens the iterators which the given [iterator] function returns
   * for each transformed value.
   */
  fun <E> flatMap(iterator: (R) -> Iterator<E>): Sequence<E> {
    // Built from the underlying sequence and transformer, so each item is transformed first and
    // then expanded by iterator.
    return FlatteningSequence(sequence, transformer, iterator)
  }

  private inner class TransformingIterator : Iterator<R> {
    private val iterator = sequence.iterator()

    override fun hasNext() = iterator.hasNext()
    /**
     * The transformer runs only here, once per item. hasNext never calls it.
     */
    override fun next() = transformer(iterator.next())
  }
}
