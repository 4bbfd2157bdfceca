/*
 * Exception for provisioning code that carries an IllegalAccessException as its cause.
 */
package provisioning.error

class ProvisioningException(cause: IllegalAccessException) : Exception(cause)
