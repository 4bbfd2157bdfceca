/*
 * Joins Accessor's receiver-based reading with Valued's Callable contract.
 */
package reflect

interface Property<T, V> : Accessor<T, V>, Valued<V>
