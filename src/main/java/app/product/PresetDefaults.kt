package app.product

/** The preset data written for a deleted GCS preset: duration, volume and outlet bytes all zero. */
object PresetDefaults {
    fun emptyPresetData() = ByteArray(28)
}
