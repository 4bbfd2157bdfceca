package app.platform

/**
 * Default strategy for recording a suppressed exception: calls Throwable.addSuppressed through
 * reflection where the platform has it, and does nothing where it does not.
 */
open class SuppressingStrategyBase {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" }?.invoke(cause, exception)
    }
}
