package app.wifi

import com.google.gson.annotations.SerializedName

/** The key the product's local server hands out for the secure credential exchange. */
data class SecureKeyResponse(
    @SerializedName("key")
    var key: String? = null
)
