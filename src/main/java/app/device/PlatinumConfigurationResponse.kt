package app.device

/** The name the REST calls and their callers give the Wi-Fi product's configuration. */
typealias PlatinumConfigurationResponse = PlatinumConfigurationResponseModel
