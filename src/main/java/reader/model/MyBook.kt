/*
 * A book in the user's library, with per-chapter word counts, reading position and sync
 * timestamps. It can be deleted (isDeleted) and can report a total word count. Equality is by id,
 * limited to exact MyBook instances.
 */
package reader.model

import app.message.FileInfo
import com.google.gson.annotations.SerializedName
import java.util.Date

class MyBook(
    id: String = "",
    title: String = "",
    titleL1: String? = null,
    authors: Array<String>? = null,
    cover: FileInfo? = null,
    level: String? = null,
    audioAccent: String? = null,
    bookFile: FileInfo? = null,
    isFree: Boolean = false,
    @SerializedName("chapters_words_count") val chaptersWordsCount: IntArray? = null,
    @SerializedName("audio_files_map") val audioFilesMap: HashMap<String, String>? = null,
    @SerializedName("last_read_time") val lastReadTime: Date? = null,
    @SerializedName("reading_duration") val readingDuration: Long = 0,
    @SerializedName("last_read_position") var lastReadPosition: ReadPosition? = null,
    @SerializedName("updated_at") val updatedAt: Date? = null,
    @SerializedName("deleted_at") val deletedAt: Date? = null
) : Book(id, title, titleL1, authors, cover, level, audioAccent, bookFile, isFree) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing against MyBook::class.java means a plain Book or a DetailedBook with the same
        // id never equals a MyBook.
        if (MyBook::class.java != other?.javaClass) return false

        other as MyBook

        return id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    /**
     * The book counts as deleted as soon as deletedAt holds any date, even if updatedAt is later.
     */
    val isDeleted: Boolean
        get() = deletedAt != null

    /**
     * Sums the per-chapter counts. A null array yields 0, and [120, 80, 0] yields 200.
     */
    fun getTotalWordsCount(): Int {
        var wc = 0
        if (chaptersWordsCount != null) {
            for (wr in chaptersWordsCount) wc += wr
        }
        return wc
    }
}
