/*
 * Pairs a fixed id and title with a checked flag that can change.
 */
package app.model3

class CheckableItem(
    val id: Int,
    var isChecked: Boolean,
    val title: String
)
