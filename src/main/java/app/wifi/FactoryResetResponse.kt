package app.wifi

/** The server's answer to a factory reset; callers only need it to arrive. */
class FactoryResetResponse
