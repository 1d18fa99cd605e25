/*
 * Holds one story record as Gson reads it. It has the dataset fields, the lessonUid it points to,
 * a StoryType, paired _sl and _tl titles and subtitles, and the integers passTime and listOrder,
 * each mapped from the snake_case key in its annotation.
 */
package app.api

import app.course.StoryType
import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiStory(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("dataset_name")
    val datasetName: String,
    @SerializedName("dataset_version")
    val datasetVersion: Int,
    @SerializedName("lesson_uid")
    val lessonUid: String,
    @SerializedName("type")
    val type: StoryType,
    @SerializedName("title_sl")
    val titleSl: String,
    @SerializedName("title_tl")
    val titleTl: String,
    @SerializedName("subtitle_sl")
    val subtitleSl: String,
    @SerializedName("subtitle_tl")
    val subtitleTl: String,
    @SerializedName("pass_time")
    val passTime: Int,
    @SerializedName("list_order")
    val listOrder: Int,
    @SerializedName("updated_at")
    val updatedAt: Date,
    @SerializedName("deleted_at")
    val deletedAt: Date?
) {
    /**
     * This is derived from deletedAt on every read and is not stored. It is false when the JSON
     * gave deleted_at as null.
     */
    val hasDeletedAt: Boolean
        get() = deletedAt != null
}
