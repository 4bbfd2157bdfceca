/*
 * Holds an error's code and description, both mutable and null until set.
 */
package app.model3

import java.io.Serializable

class ErrorInfo : Serializable {
    var code: String? = null
    var description: String? = null
}
