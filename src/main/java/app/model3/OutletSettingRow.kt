/*
 * Builds one settings-list row for an outlet from fixed text, a ValveDevice and an outlet index.
 * The row is either built directly or built by unpacking an OutletSummary, in which case the
 * configuration packets are copied across.
 */
package app.model3

import app.config.OutletConfigSaturn
import app.errors.ConfigPacket
import app.product.ValveDevice
import java.io.Serializable

class OutletSettingRow : Serializable {
    private var id: Int = 0

    var title: String

    val heading: String

    val value: String

    val product: ValveDevice

    var outletIndex: Int = 0
    var outletConfigSaturnData: OutletConfigSaturn? = null
    var summary: OutletSummary? = null
        private set
    var outletConfigGcsData: ConfigPacket? = null
    var secondaryGcsData: ConfigPacket? = null

    var primaryCount: Int? = 0
    var secondaryCount: Int? = 0
    var tertiaryCount: Int? = 0

    constructor(
        id: Int,
        mainTitle: String,
        heading: String,
        value: String,
        product: ValveDevice,
        outletIndex: Int
    ) {
        this.id = id
        this.title = mainTitle
        this.heading = heading
        this.value = value
        this.product = product
        this.outletIndex = outletIndex
    }

    /** The row a settings list hands on, kept as its summary: its outlet (sortOrder) and the configuration read for it. */
    constructor(row: OutletSummary) : this(row.id, row.title, row.note ?: "", row.value, row.product!!, row.sortOrder ?: 0) {
        // The delegation above throws NullPointerException when row.product is null, and it maps a
        // null note to "" and a null sortOrder to 0. summary has a private setter and is assigned
        // only here, so rows built directly keep it null.
        summary = row
        outletConfigGcsData = row.gcsData
        secondaryGcsData = row.secondaryGcsData
        // Prefers the primary Saturn configuration and falls back to the secondary one when the
        // primary is null.
        outletConfigSaturnData = row.saturnData ?: row.secondarySaturnData
    }
}
