/*
 * Holds an immutable record index, title, description and a Long timestamp.
 */
package app.model3

class WorkLogEntry(
    val recordIndex: Int,
    val title: String,
    val description: String,
    val timestamp: Long
)
