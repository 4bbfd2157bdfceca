/*
 * Lists the states a Resource can carry; success produces SUCCESS.
 */
package app.resource

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
