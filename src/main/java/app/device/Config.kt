/*
 * Holds the top-level config object, whose only content is the about block, empty by default.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Config(
    @SerializedName("about") val about: About? = About()
) : Serializable
