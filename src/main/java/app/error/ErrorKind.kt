package app.error

/** What kind of failure a throwable is, as [classify] sorts it. */
enum class ErrorKind {
    CONNECTION_FAILED,
    CONNECTION_TIMEOUT,
    RESOURCE_NOT_FOUND,
    DATA_INVALID,
    ILLEGAL_APP_VERSION,
    NO_SPACE_LEFT,
    UNKNOWN,
}
