package reflect

/**
 * Shares the covariant result type R with bd.d_2, so R is output-only.
 */
interface CallableType<out R> : Callable<R>, bd.d_2<R>
