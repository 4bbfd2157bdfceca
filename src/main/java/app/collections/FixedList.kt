/*
 * Abstract base on java.util.AbstractList that requires subclasses to supply size and removeAt.
 */
package app.collections

import java.util.AbstractList

abstract class FixedList<E> protected constructor() : AbstractList<E>() {
    abstract override fun removeAt(index: Int): E

    abstract override val size: Int
}
