/*
 * Wraps a reflective Member with its parameter and return types and invokes it with an argument
 * array.
 */
package reflect.callable

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Member
import java.lang.reflect.Type

interface Callable<M : Member?> {
    val parameterTypes: List<Type>

    val member: M
    val returnType: Type

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        InvocationTargetException::class
    )
    fun call(args: Array<Any?>?): Any?

    object CallableHelper {
        // Throws IllegalArgumentException on a count mismatch, e.g. 2 expected and 3 given.
        @JvmStatic
        fun <M : Member?> validateArgumentCount(callable: Callable<M>, args: Array<Any>) {
            require(CallableParameters.count(callable) == args.size) { "Callable expects " + CallableParameters.count(
                callable) + " arguments, but " + args.size + " were provided." }
        }
    }
}
