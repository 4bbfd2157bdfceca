package app.alexa

/** Body of ApiCallHelper's access-token call; no caller fills it. */
class AccessTokenRequest
