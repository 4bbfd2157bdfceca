/*
 * Carries the same Gson-mapped valve readings, settings and three outlet objects as Valve1, but as
 * a separate type. Because equals checks for Valve2 specifically, a Valve1 and a Valve2 holding
 * identical values never compare equal. Like Valve1, it can go through Java serialization, and its
 * equals and hashCode cover the same nineteen properties in the same order, which keeps the two
 * methods consistent.
 */
package app.device2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * All parameters have defaults, which gives a no-argument constructor. A bare instance starts with
 * null strings and fresh outlet objects, so its outlet properties are non-null until something
 * sets them to null.
 */
class Valve2(@SerializedName(value = "atFlow")
             var atFlow: String? = null,

             @SerializedName(value = "atTemp")
             var atTemp: String? = null,

             @SerializedName(value = "flowSetpoint")
             var flowSetpoint: String? = null,

             @SerializedName(value = "errorFlag")
             var errorFlag: String? = null,

             @SerializedName(value = "pauseFlag")
             var pauseFlag: String? = null,

             @SerializedName(value = "out1")
             var out1: String? = null,

             @SerializedName(value = "out2")
             var out2: String? = null,

             @SerializedName(value = "out3")
             var out3: String? = null,

             @SerializedName(value = "out1BeforePause")
             var out1BeforePause: String? = null,

             @SerializedName(value = "out2BeforePause")
             var out2BeforePause: String? = null,

             @SerializedName(value = "out3BeforePause")
             var out3BeforePause: String? = null,

             @SerializedName(value = "tempBeforePause")
             var tempBeforePause: String? = null,

             @SerializedName(value = "flowBeforePause")
             var flowBeforePause: String? = null,

             @SerializedName(value = "pauseFlagEnabled")
             var pauseFlagEnabled: String? = null,

             @SerializedName(value = "outletOne")
             var outletOne: OutletOne? = OutletOne(),

             @SerializedName(value = "outletTwo")
             var outletTwo: OutletTwo? = OutletTwo(),

             @SerializedName(value = "outletThree")
             var outletThree: OutletThree? = OutletThree(),

             @SerializedName(value = "temperatureSetpoint")
             var temperatureSetpoint: String? = null,

             @SerializedName(value = "errorCode")
             var errorCode: String? = null)
    : Serializable
{
    // Builds the hash by multiplying the running value by 31 and adding each property's hash, with
    // 0 for null. Intermediate values overflow and wrap silently, which is harmless for hashing.
    // Mutating any var property while the instance is a hash key makes it unreachable by lookup.
    override fun hashCode(): Int {
        var result = atFlow?.hashCode() ?: 0
        result = 31 * result + (atTemp?.hashCode() ?: 0)
        result = 31 * result + (flowSetpoint?.hashCode() ?: 0)
        result = 31 * result + (errorFlag?.hashCode() ?: 0)
        result = 31 * result + (pauseFlag?.hashCode() ?: 0)
        result = 31 * result + (out1?.hashCode() ?: 0)
        result = 31 * result + (out2?.hashCode() ?: 0)
        result = 31 * result + (out3?.hashCode() ?: 0)
        result = 31 * result + (out1BeforePause?.hashCode() ?: 0)
        result = 31 * result + (out2BeforePause?.hashCode() ?: 0)
        result = 31 * result + (out3BeforePause?.hashCode() ?: 0)
        result = 31 * result + (tempBeforePause?.hashCode() ?: 0)
        result = 31 * result + (flowBeforePause?.hashCode() ?: 0)
        result = 31 * result + (pauseFlagEnabled?.hashCode() ?: 0)
        // The three outlet contributions depend on how those classes define hashCode.
        result = 31 * result + (outletOne?.hashCode() ?: 0)
        result = 31 * result + (outletTwo?.hashCode() ?: 0)
        result = 31 * result + (outletThree?.hashCode() ?: 0)
        result = 31 * result + (temperatureSetpoint?.hashCode() ?: 0)
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any other type, including Valve1, before the field checks run.
        if (other !is Valve2) return false

        if (atFlow != other.atFlow) return false
        if (atTemp != other.atTemp) return false
        if (flowSetpoint != other.flowSetpoint) return false
        if (errorFlag != other.errorFlag) return false
        if (pauseFlag != other.pauseFlag) return false
        if (out1 != other.out1) return false
        if (out2 != other.out2) return false
        if (out3 != other.out3) return false
        if (out1BeforePause != other.out1BeforePause) return false
        if (out2BeforePause != other.out2BeforePause) return false
        if (out3BeforePause != other.out3BeforePause) return false
        if (tempBeforePause != other.tempBeforePause) return false
        if (flowBeforePause != other.flowBeforePause) return false
        if (pauseFlagEnabled != other.pauseFlagEnabled) return false
        // Nested outlets match only when their own equals says so; two null outlets count as
        // equal.
        if (outletOne != other.outletOne) return false
        if (outletTwo != other.outletTwo) return false
        if (outletThree != other.outletThree) return false
        if (temperatureSetpoint != other.temperatureSetpoint) return false
        if (errorCode != other.errorCode) return false

        return true
    }

    // The Valve2 prefix in the output tells this type apart from Valve1 in logs, since the
    // property lists are otherwise identical.
    override fun toString(): String {
        return "Valve2(atFlow=$atFlow, atTemp=$atTemp, flowSetpoint=$flowSetpoint, errorFlag=$errorFlag, pauseFlag=$pauseFlag, out1=$out1, out2=$out2, out3=$out3, out1BeforePause=$out1BeforePause, out2BeforePause=$out2BeforePause, out3BeforePause=$out3BeforePause, tempBeforePause=$tempBeforePause, flowBeforePause=$flowBeforePause, pauseFlagEnabled=$pauseFlagEnabled, outletOne=$outletOne, outletTwo=$outletTwo, outletThree=$outletThree, temperatureSetpoint=$temperatureSetpoint, errorCode=$errorCode)"
    }


}
