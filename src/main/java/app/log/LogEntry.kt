package app.log

/** A log line kept unformatted until it is written: a format string and the values for it. */
class LogEntry(val format: String, vararg val args: Any?)
