/*
 * Marks a Callable whose call result is the covariant value V.
 */
package reflect

interface Valued<out V> : Callable<V>
