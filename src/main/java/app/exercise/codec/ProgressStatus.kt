package app.exercise.codec

enum class ProgressStatus(val value: String) {
    IN_PROGRESS("in_progress"),
    READY_TO_RETRY("ready_to_retry"),
    COMPLETED("completed");

    companion object {
        @JvmStatic
        fun fromValue(value: String) = ProgressStatus.entries.find { it.value.toString().equals(value, true) }
    }
}
