/*
 * Immutable position and element pair; as a data class it supports equality and destructuring.
 */
package app.collections

data class IndexedValue<out T>(val index: Int, val value: T)
