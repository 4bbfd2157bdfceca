/*
 * Holds the state of a primary valve as Gson reads it from JSON. Each property is filled from the
 * key named in its annotation, and every value is a nullable string except the list of Outlets.
 * Because every constructor parameter has a default, any key missing from the JSON keeps its
 * default value. Serializing an instance works only if each Outlets element can itself be
 * serialized.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The warm-up, flow, temperature and run-time settings are var, so they can be changed in place.
 * They are part of the generated equals and hashCode, so changing one changes both results. The
 * JSON key "commisioned" is read into commissioned, so the annotation must keep that exact
 * spelling to still match the JSON.
 */
data class PrimaryValve(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("firmware")
    val firmware: String? = null,

    @SerializedName("model")
    val model: String? = null,

    @SerializedName("serialNo")
    val serialNo: String? = null,

    @SerializedName("commisioned")
    val commissioned: String? = null,

    @SerializedName("warmUp")
    var warmUp: String? = null,

    @SerializedName("defaultFlowRate")
    var defaultFlowRate: String? = null,

    @SerializedName("defaultOutletTemperature")
    var defaultOutletTemperature: String? = null,

    @SerializedName("maximumFlowRate")
    var maximumFlowRate: String? = null,

    @SerializedName("maximumOutletTemperature")
    var maximumOutletTemperature: String? = null,

    @SerializedName("maximumRunTime")
    var maximumRunTime: String? = null,

    @SerializedName("minimumFlowRate")
    var minimumFlowRate: String? = null,

    @SerializedName("minimumOutletTemperature")
    var minimumOutletTemperature: String? = null,

    @SerializedName("bleType")
    val bleType: String? = null,

    @SerializedName("bleVersion")
    val bleVersion: String? = null,

    @SerializedName("outlets")
    val outlets: ArrayList<Outlets> = arrayListOf(),

    @SerializedName("manufacturingDate")
    val manufacturingDate: String? = null,

    @SerializedName("commissioningState")
    val commissioningState: String? = null
) : Serializable {
    /**
     * Prints every property, labelled commisioned, not commissioned. The outlets part comes from
     * ArrayList's toString, so each element's own toString decides how it looks.
     */
    override fun toString(): String =
        "PrimaryValve(status=$status, firmware=$firmware, model=$model, serialNo=$serialNo, " +
            "commisioned=$commissioned, warmUp=$warmUp, defaultFlowRate=$defaultFlowRate, " +
            "defaultOutletTemperature=$defaultOutletTemperature, maximumFlowRate=$maximumFlowRate, " +
            "maximumOutletTemperature=$maximumOutletTemperature, maximumRunTime=$maximumRunTime, " +
            "minimumFlowRate=$minimumFlowRate, minimumOutletTemperature=$minimumOutletTemperature, " +
            "bleType=$bleType, bleVersion=$bleVersion, outlets=$outlets, " +
            "manufacturingDate=$manufacturingDate, commissioningState=$commissioningState)"
}
