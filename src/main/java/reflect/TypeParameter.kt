package reflect

/**
 * Represents a type parameter.
 */
interface TypeParameter : Classifier {
    /**
     * Returns the name of the type parameter.
     */
    val name: String

    /**
     * Returns the list of upper bounds of this type parameter.
     */
    val upperBounds: List<TypeProjection>

    /**
     * Returns the variance of this type parameter.
     */
    val variance: Variance
}
