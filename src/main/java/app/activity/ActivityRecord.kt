package app.activity

import com.google.gson.annotations.SerializedName
import java.util.Date

/** One day of study activity as sent to and received from activities/sync. */
class ActivityRecord(
    @SerializedName("time") val time: Date,
    @SerializedName("study_duration") val studyDuration: Long,
    @SerializedName("glossary_duration") val glossaryDuration: Long,
    @SerializedName("word_review_duration") val wordReviewDuration: Long,
    @SerializedName("book_reading_duration") val bookReadingDuration: Long,
    @SerializedName("book_playing_duration") val bookPlayingDuration: Long,
    @SerializedName("started_at") val startedAt: Date?,
    @SerializedName("finished_at") val finishedAt: Date?,
    @SerializedName("updated_at") val updatedAt: Date?,
    @SerializedName("is_deleted") val isDeleted: Boolean = false,
)
