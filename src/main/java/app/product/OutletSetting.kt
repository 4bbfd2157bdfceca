/*
 * A Gson-mapped, Java-serializable record of one outlet's setting: product, feature and outlet
 * identifiers, command and response strings, a numeric setting value and a deleted flag.
 */
package app.product

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OutletSetting : Serializable {

    @SerializedName("setting")
    var setting = 0

    @SerializedName("product_id")
    var productId: String? = null

    @SerializedName("feature_id")
    var featureId: String? = null

    @SerializedName("outlet")
    var outlet: String? = null

    @SerializedName("command")
    var command: String? = null

    @SerializedName("response")
    var response: String? = null

    @SerializedName("isDeleted")
    var isDeleted = false

}
