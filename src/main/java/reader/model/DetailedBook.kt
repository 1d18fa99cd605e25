/*
 * Extends Book with word statistics, reading state and review data, all filled by Gson. It
 * inherits Book's equals and hashCode, so two DetailedBooks are equal when their ids match,
 * whatever their extra fields hold.
 */
package reader.model

import app.message.FileInfo
import com.google.gson.annotations.SerializedName
import java.util.Date

class DetailedBook(
    id: String = "",
    title: String = "",
    titleL1: String? = null,
    authors: Array<String>? = null,
    cover: FileInfo? = null,
    level: String? = null,
    audioAccent: String? = null,
    bookFile: FileInfo? = null,
    isFree: Boolean = false,
    @SerializedName("words_count") val wordsCount: Int = 0,
    @SerializedName("unique_words") val uniqueWords: Int = 0,
    @SerializedName("chapters_words_count") val chaptersWordsCount: IntArray? = null,
    @SerializedName("audio_files_map") val audioFilesMap: HashMap<String, String>? = null,
    @SerializedName("last_read_time") val lastReadTime: Date? = null,
    @SerializedName("reading_duration") val readingDuration: Long = 0,
    @SerializedName("last_read_position") val lastReadPosition: ReadPosition? = null
) : Book(id, title, titleL1, authors, cover, level, audioAccent, bookFile, isFree) {
    /**
     * These body properties have no constructor parameters, so they keep their defaults unless
     * deserialization sets them.
     */
    @SerializedName("read_count")
    val readCount: Int = 0

    @SerializedName("topics")
    val topics: Array<String>? = null

    @SerializedName("description")
    val description: String? = null

    /**
     * likes, dislikes and userReview are var, unlike the other body fields, so code can change
     * them after parsing.
     */
    @SerializedName("likes")
    var likes: Int = 0

    @SerializedName("dislikes")
    var dislikes: Int = 0

    @SerializedName("user_review")
    var userReview: Review? = null

    @SerializedName("reviews")
    val reviews: List<Review>? = null
}
