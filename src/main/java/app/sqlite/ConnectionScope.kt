/*
 * Closeable scope type that adds only an empty nested Holder class.
 */
package app.sqlite

import java.io.Closeable

interface ConnectionScope : Closeable {

    class Holder
}
