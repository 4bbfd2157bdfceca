package sequence

internal class FilteringSequence<T>
/**
 * Creates a sequence that returns the values produced by [sequence] as long as the [predicate] returns `true`,
 * and ends at the first value for which it returns `false`.
 */
(
private val sequence: Sequence<T>,
private val predicate: (T) -> Boolean
) : Sequence<T> {

  private inner class FilteringIterator : Iterator<T> {
    private val iterator = sequence.iterator()
    /**
     * -1 means not yet fetched, 0 means ended for good, 1 means nextItem holds a value.
     */
    private var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
    private var nextItem: T? = null

    /**
     * Pulls one item. The first item the predicate rejects is consumed and dropped, and state 0 is
     * never reset, so no later item is returned.
     */
    private fun calcNext() {
      if (iterator.hasNext()) {
        val item = iterator.next()
        if (predicate(item)) {
          nextItem = item
          nextState = 1
          return
        }
      }
      nextState = 0
    }

    override fun hasNext(): Boolean {
      if (nextState == -1)
        calcNext()
      return nextState == 1
    }

    override fun next(): T {
      if (nextState == -1)
        calcNext()

      if (nextState == 0)
        throw NoSuchElementException()
      val result = nextItem
      @Suppress("UNCHECKED_CAST")
      nextItem = null as T
      // Going back to -1 makes the next hasNext or next pull a new item.
      nextState = -1
      return result as T
    }
  }

  override fun iterator(): Iterator<T> = FilteringIterator()
}
