/*
 * Holds a result code, readable through code or statusCode, with an optional private message.
 */
package app.analytics2

class StatusResult {
    var code = 0
        private set
    private var message = ""
    val statusCode: Int
        get() = code
    constructor(result: Int) {
        code = result
    }
    constructor(result: Int, message:String) {
        code = result
        this.message = message
    }
}
