package app.glossary

import app.dictionary.WordEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

/** Reply of glossary/sync and content of the glossary zip's data.json: the words changed since last_check. */
class GlossarySyncData(
    @SerializedName("synced_at") val syncedAt: Date,
    @SerializedName("entries") val entries: List<WordEntity>?
)
