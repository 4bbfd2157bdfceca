package app.collections

import kotlin.collections.copyInto
import kotlin.collections.copyOfRange
import kotlin.collections.toMutableList

/**
 * The JVM array functions behind the ArraysKt facade; see ArraysKtCore for the imports.
 */
object ArraysJvmKt {
    fun <T> toMutableList(array: Array<out T>): MutableList<T> = array.toMutableList()

    fun toMutableList(array: IntArray): MutableList<Int> = array.toMutableList()

    /**
     * Copies source[startIndex, endIndex) into destination from destinationOffset and returns
     * destination.
     */
    fun copyInto(destination: ByteArray, source: ByteArray, destinationOffset: Int, startIndex: Int, endIndex: Int): ByteArray =
            source.copyInto(destination, destinationOffset, startIndex, endIndex)

    fun <T> copyInto(destination: Array<T>, source: Array<T>, destinationOffset: Int, startIndex: Int, endIndex: Int): Array<T> =
            source.copyInto(destination, destinationOffset, startIndex, endIndex)

    fun copyOfRange(array: ByteArray, fromIndex: Int, toIndex: Int): ByteArray = array.copyOfRange(fromIndex, toIndex)

    fun <T> copyOfRange(array: Array<T>, fromIndex: Int, toIndex: Int): Array<T> = array.copyOfRange(fromIndex, toIndex)

    fun <T> fill(array: Array<out T>, element: T, fromIndex: Int, toIndex: Int) {
        java.util.Arrays.fill(array, fromIndex, toIndex, element)
    }

    fun fill(array: IntArray, element: Int, fromIndex: Int, toIndex: Int) {
        java.util.Arrays.fill(array, fromIndex, toIndex, element)
    }
}
