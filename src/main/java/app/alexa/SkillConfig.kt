/*
 * Read-only, Gson-mapped configuration for a skill: its identifiers, client IDs, per-platform
 * redirect URIs, B2C policy settings and stage, each null when its JSON key is absent.
 */
package app.alexa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SkillConfig : Serializable {


    @SerializedName("skillId")
    val skillId: String? = null

    @SerializedName("clientId")
    val clientId: String? = null

    /**
     * The iOS and Android redirect URIs are separate fields under distinct JSON keys.
     */
    @SerializedName("appleiOSRedirectUri")
    val appleiOSRedirectUri: String? = null

    @SerializedName("androidRedirectUri")
    val androidRedirectUri: String? = null

    @SerializedName("b2CPolicy")
    val b2CPolicy: String? = null

    @SerializedName("b2CClientId")
    val b2CClientId: String? = null

    @SerializedName("skillDP")
    val skillDP: String? = null

    @SerializedName("amazonStage")
    val amazonStage: String? = null

}
