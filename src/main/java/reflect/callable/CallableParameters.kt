package reflect.callable

object CallableParameters {
    /**
     * The number of arguments a call of [callable] takes: one per parameter type.
     */
    fun count(callable: Callable<*>): Int = callable.parameterTypes.size
}
