/*
 * Pairs a warm-up value with a state string, both nullable and mapped by Gson to JSON keys of the
 * same names, and bases equality and hashing on both fields.
 */
package app.device2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class WarmUpState(@SerializedName(value = "warmUp")
                  var warmUp: String? = null,

                  @SerializedName(value = "state")
                  var state: String? = null)
    : Serializable
{
// For example, warmUp "a" with state null gives 97 * 31 + 0 = 3007.
override fun hashCode(): Int {
    var result = warmUp?.hashCode() ?: 0
    result = 31 * result + (state?.hashCode() ?: 0)
    return result
}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WarmUpState) return false

        if (warmUp != other.warmUp) return false
        if (state != other.state) return false

        return true
    }

    override fun toString(): String {
        return "WarmUpState(warmUp=$warmUp, state=$state)"
    }

}
