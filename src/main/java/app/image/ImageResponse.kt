package app.image

/** Answer of ApiCallHelper's image call; no caller reads it. */
class ImageResponse
