/*
 * Holds the user interface settings of a device as nullable strings that Gson maps to and from
 * JSON under the listed keys. Every field defaults to null, so a key missing from the JSON leaves
 * its field null. Equality, hashing and the printed form all cover the same 21 fields in the same
 * order. Two models with the same values therefore compare equal and hash alike, which makes them
 * interchangeable as set members or map keys.
 */
package ui.config.model

import com.google.gson.annotations.SerializedName

/**
 * user interface configuration model
 */
class PltUiConfigModel(
    @SerializedName("ui")
    var ui: String? = null,
    @SerializedName("temperatureUnits")
    var temperatureUnits: String? = null,
    @SerializedName("flowUnits")
    var flowUnits: String? = null,
    @SerializedName("standbyLighting")
    var standbyLighting: String? = null,
    @SerializedName("timeFormat")
    var timeFormat: String? = null,
    @SerializedName("demoMode")
    var demoMode: String? = null,
    @SerializedName("bathFillPresetId")
    var bathFillPresetId: String? = null,
    @SerializedName("delayStart")
    var delayStart: String? = null,
    @SerializedName("toggleOutlets")
    var toggleOutlets: String? = null,
    @SerializedName("waterSavingMode")
    var waterSavingMode: String? = null,
    @SerializedName("accessibilityMode")
    var accessibilityMode: String? = null,
    @SerializedName("backLight")
    var backLight: String? = null,
    @SerializedName("hapticFeedback")
    var hapticFeedback: String? = null,
    @SerializedName("sounderVolume")
    var sounderVolume: String? = null,
    @SerializedName("defaultHomeScreen")
    var defaultHomeScreen: String? = null,
    @SerializedName("proximitySensorMode")
    var proximitySensorMode: String? = null,
    @SerializedName("notification")
    var notification: String? = null,
    @SerializedName("defaultMemory")
    var defaultMemory: String? = null,
    @SerializedName("proximitySensorDistance")
    var proximitySensorDistance: String? = null,
    @SerializedName("language")
    var language: String? = null,
    @SerializedName("languageRegion")
    var languageRegion: String? = null
) {
    // Compares field by field with String equality, where two nulls match and null never matches a
    // value. It returns false at the first difference.
    override fun equals(other: Any?): Boolean {
        // The same reference skips all 21 comparisons.
        if (this === other) return true
        // Also rejects null, since null is not a PltUiConfigModel.
        if (other !is PltUiConfigModel) return false

        // Field order here mirrors hashCode. A field added to the constructor must be added to
        // equals, hashCode and toString together, or equal models could produce different hashes.
        if (ui != other.ui) return false
        if (temperatureUnits != other.temperatureUnits) return false
        if (flowUnits != other.flowUnits) return false
        if (standbyLighting != other.standbyLighting) return false
        if (timeFormat != other.timeFormat) return false
        if (demoMode != other.demoMode) return false
        if (bathFillPresetId != other.bathFillPresetId) return false
        if (delayStart != other.delayStart) return false
        if (toggleOutlets != other.toggleOutlets) return false
        if (waterSavingMode != other.waterSavingMode) return false
        if (accessibilityMode != other.accessibilityMode) return false
        if (backLight != other.backLight) return false
        if (hapticFeedback != other.hapticFeedback) return false
        if (sounderVolume != other.sounderVolume) return false
        if (defaultHomeScreen != other.defaultHomeScreen) return false
        if (proximitySensorMode != other.proximitySensorMode) return false
        if (notification != other.notification) return false
        if (defaultMemory != other.defaultMemory) return false
        if (proximitySensorDistance != other.proximitySensorDistance) return false
        if (language != other.language) return false
        if (languageRegion != other.languageRegion) return false

        return true
    }

    // Folds each field's hash into a running value with multiplier 31, treating null as 0, so the
    // result depends on field order and wraps silently on Int overflow. For example, with only ui
    // set to "a" (hash 97), the result starts at 97 and each of the remaining 20 steps multiplies
    // by 31 and adds 0, giving 97 × 31^20 truncated to Int.
    override fun hashCode(): Int {
        // The first field seeds the result directly; an all-null model hashes to 0.
        var result = ui?.hashCode() ?: 0
        result = 31 * result + (temperatureUnits?.hashCode() ?: 0)
        result = 31 * result + (flowUnits?.hashCode() ?: 0)
        result = 31 * result + (standbyLighting?.hashCode() ?: 0)
        result = 31 * result + (timeFormat?.hashCode() ?: 0)
        result = 31 * result + (demoMode?.hashCode() ?: 0)
        result = 31 * result + (bathFillPresetId?.hashCode() ?: 0)
        result = 31 * result + (delayStart?.hashCode() ?: 0)
        result = 31 * result + (toggleOutlets?.hashCode() ?: 0)
        result = 31 * result + (waterSavingMode?.hashCode() ?: 0)
        result = 31 * result + (accessibilityMode?.hashCode() ?: 0)
        result = 31 * result + (backLight?.hashCode() ?: 0)
        result = 31 * result + (hapticFeedback?.hashCode() ?: 0)
        result = 31 * result + (sounderVolume?.hashCode() ?: 0)
        result = 31 * result + (defaultHomeScreen?.hashCode() ?: 0)
        result = 31 * result + (proximitySensorMode?.hashCode() ?: 0)
        result = 31 * result + (notification?.hashCode() ?: 0)
        result = 31 * result + (defaultMemory?.hashCode() ?: 0)
        result = 31 * result + (proximitySensorDistance?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (languageRegion?.hashCode() ?: 0)
        return result
    }

    // Builds a single-line description of every field in declaration order, printing a null field
    // as the text null.
    override fun toString(): String {
        return "PltUIConfigModel(ui=$ui, temperatureUnits=$temperatureUnits, flowUnits=$flowUnits" +
                ", standbyLighting=$standbyLighting, timeFormat=$timeFormat, demoMode=$demoMode" +
                ", bathFillPresetId=$bathFillPresetId, delayStart=$delayStart, toggleOutlets=$toggleOutlets" +
                ", waterSavingMode=$waterSavingMode, accessibilityMode=$accessibilityMode, backLight=$backLight" +
                ", hapticFeedback=$hapticFeedback, sounderVolume=$sounderVolume, defaultHomeScreen=$defaultHomeScreen" +
                ", proximitySensorMode=$proximitySensorMode, notification=$notification, defaultMemory=$defaultMemory" +
                ", proximitySensorDistance=$proximitySensorDistance, language=$language, languageRegion=$languageRegion)"
    }
}
