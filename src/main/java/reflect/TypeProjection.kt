package reflect

/**
 * Represents a type argument.
 */
interface TypeProjection {
    /**
     * Returns the classifier of the projection.
     */
    val type: Classifier?
}
