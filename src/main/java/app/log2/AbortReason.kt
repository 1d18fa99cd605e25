package app.log2

/** How a practice step or session ended; [value] is its JSON string (AbortReasonTypeAdapter). */
enum class AbortReason(val value: String) {
    ABORTED("aborted"),
    PASSED("passed"),
    FAILED("failed")
}
