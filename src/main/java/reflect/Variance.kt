package reflect

/**
 * The variance of a type parameter.
 */
enum class Variance {
    /**
     * INVARIANT allows no substitution; IN and OUT each allow only one direction.
     */
    INVARIANT,

    IN,

    OUT
}
