/*
 * Holds text fields that start empty and seven nullable counters that start at 0.
 */
package app.model3

class StatusSummary {
    var name: String? = ""
    var description: String? = ""
    var address: String? = ""
    var totalCount: Int? = 0
    var activeCount: Int? = 0
    var pendingCount: Int? = 0
    var failedCount: Int? = 0
    var skippedCount: Int? = 0
    var retryCount: Int? = 0
    var doneCount: Int? = 0
}
