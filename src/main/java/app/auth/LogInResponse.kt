package app.auth

/** The server's answer to a sign-in; callers only need it to arrive. */
class LogInResponse
