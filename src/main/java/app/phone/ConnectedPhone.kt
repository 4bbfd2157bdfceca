package app.phone

/**
 * A phone paired with a family 1 product: the key slot it holds on the product and the name it
 * registered with its key. isActive marks the phone in use.
 */
class ConnectedPhone(val slot: Int, val name: String) {
    val id get() = slot
    var isActive = false

    fun setFlag(active: Boolean) {
        isActive = active
    }
}
