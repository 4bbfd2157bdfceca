/*
 * Pairs a fixed name with a value that can be replaced later.
 */
package app.model3

class NameValue(val name: String, var value: String)
