package reflect

/**
 * Represents a reference to a type, which is both a [Declaration] and a [Classifier].
 */
interface TypeReference<T : Any> : Declaration, Classifier {
    /**
     * Both names are plain strings; nothing here checks their format.
     */
    val fqName: String

    val descriptor: String
}
