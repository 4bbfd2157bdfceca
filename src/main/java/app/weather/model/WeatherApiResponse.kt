package app.weather.model

import com.google.gson.annotations.SerializedName

/** The weather service's current-weather answer, as far as the weather card reads it. */
class WeatherApiResponse {
    @SerializedName("location")
    var location: Location? = null

    @SerializedName("current")
    var current: Current? = null
}

class Location {
    @SerializedName("name")
    var name: String? = null

    /** Seconds since the epoch. */
    @SerializedName("localtime_epoch")
    var localtimeEpoch: Long? = null
}

class Current {
    @SerializedName("temp_c")
    var tempC: Double? = null

    @SerializedName("humidity")
    var humidity: Double? = null

    @SerializedName("wind_dir")
    var windDir: String? = null

    @SerializedName("wind_mph")
    var windMph: Double? = null

    @SerializedName("cloud")
    var cloud: Int? = null

    @SerializedName("condition")
    var condition: Condition? = null
}

class Condition {
    @SerializedName("text")
    var text: String? = null

    /** A scheme-less URL ("//host/path.png"). */
    @SerializedName("icon")
    var icon: String? = null
}
