package progress

/** The stored status of one lesson, story or item: whether it was passed and its score. */
data class ProgressStatus(val id: String, val passed: Boolean, val score: Float?)
