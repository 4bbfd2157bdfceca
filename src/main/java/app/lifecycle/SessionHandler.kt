/*
 * A contract for attaching and detaching an owner; attach suspends, detach does not.
 */
package app.lifecycle

interface SessionHandler {
    suspend fun attach(owner: Any?)
    fun detach(owner: Any?)
}
