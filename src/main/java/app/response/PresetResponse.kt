package app.response

class PresetResponse(val data: ByteArray) {
}
