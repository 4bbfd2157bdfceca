/*
 * Holds one error entry; values are set only through the constructors, and the no-argument one
 * leaves every field at its default.
 */
package app.errors

class ErrorReport {
    var description: String? = null
        private set
    var errorType: Int = 0
        private set
    var errorCode: Int = 0
        private set
    var errorHeader: String? = null
        private set
    var actionRequired: Int = 0
        private set
    /**
     * Stored by the constructors but has no getter, so nothing outside the class reads it.
     */
    private var name: String? = null
    var warningText: String = ""
        private set


    constructor()

    constructor(errorCode: Int, name: String?, description: String?, errorType: Int, errorHeader: String?, actionRequired: Int) {
        this.name = name
        this.description = description
        this.errorType = errorType
        this.errorCode = errorCode
        this.errorHeader = errorHeader
        this.actionRequired = actionRequired
    }

    /**
     * The only constructor that sets warningText; the other two leave its default.
     */
    constructor(
        errorCode: Int,
        name: String?,
        description: String?,
        errorType: Int,
        errorHeader: String?,
        actionRequired: Int,
        warningText: String
    ) {
        this.name = name
        this.description = description
        this.errorType = errorType
        this.errorCode = errorCode
        this.errorHeader = errorHeader
        this.actionRequired = actionRequired
        this.warningText = warningText
    }
}
