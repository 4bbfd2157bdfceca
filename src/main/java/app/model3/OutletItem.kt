package app.model3

/**
 * One outlet on a preset's outlet grid: its index and name, whether the preset uses it, and the
 * sum of outlet bits (4, 8 and 16 for outlets 0, 1 and 2) that the grid held after it was last
 * toggled.
 */
class OutletItem {
    var index = 0
    var name: String? = null
    var selected = false
    var isActive: Boolean
        get() = selected
        set(value) {
            selected = value
        }
    var value = 0

    fun outletIndex() = index
    fun displayName() = name
    fun isSelectedByDefault() = selected
    @JvmName("assignSelected") fun setSelected(selected: Boolean) {
        this.selected = selected
    }
    fun setLevel(level: Int) {
        value = level
    }
}
