package reflect

/**
 * Shares the covariant result type R with Function, so R is output-only.
 */
interface CallableType<out R> : Callable<R>, Function<R>
