/*
 * One reading session: the book id, when it was read, how long, and where it stopped. All four
 * fields are non-null and all take part in equality and hashing.
 */
package reader.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class ReadingLog(
    @SerializedName("book_id") val bookId: String,
    @SerializedName("read_time") val readTime: Date,
    @SerializedName("reading_duration") val readingDuration: Long,
    @SerializedName("read_position") val readPosition: ReadPosition
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadingLog) return false

        if (bookId != other.bookId) return false
        if (readTime != other.readTime) return false
        if (readingDuration != other.readingDuration) return false
        // This compares positions field by field through ReadPosition.equals, so two logs with
        // equal but separately parsed positions still match.
        if (readPosition != other.readPosition) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookId.hashCode()
        // Date hashes from its millisecond value, so equal readTimes give equal hashes here.
        result = 31 * result + readTime.hashCode()
        result = 31 * result + readingDuration.hashCode()
        result = 31 * result + readPosition.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReadingLog(bookId=$bookId, readTime=$readTime, readingDuration=$readingDuration, readPosition=$readPosition)"
    }
}
