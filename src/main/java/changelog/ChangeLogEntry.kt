package changelog

/** One version's part of the asset change_log.json: its code, its name and what changed in it. */
class ChangeLogEntry(
    val versionCode: Int = 0,
    val versionName: String? = null,
    val changes: List<String>? = null,
)
