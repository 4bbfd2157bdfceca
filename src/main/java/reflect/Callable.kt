package reflect

/**
 * A callable entity which can be invoked with the [call] method.
 */
interface Callable<out R> {
    /**
     * Calls this callable with the specified [args].
     */
    fun call(vararg args: Any): R

    /**
     * Returns the name of this callable.
     */
    val name: String
}
