/*
 * Defines an Error subclass with a message, so handlers that catch Exception do not catch it.
 */
package wd

class KotlinReflectionInternalError(message: String) : Error(message)
