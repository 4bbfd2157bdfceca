package reflect

/**
 * Represents a parameter of a callable.
 */
interface Parameter {
    /**
     * Returns the name of the parameter.
     */
    val name: String?

    /**
     * The kind of a parameter.
     */
    enum class Kind {
        // Separates the instance and extension receivers from ordinary value arguments.
        INSTANCE,

        EXTENSION_RECEIVER,

        VALUE
    }
}
