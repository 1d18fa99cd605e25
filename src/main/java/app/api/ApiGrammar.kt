/*
 * Mirrors one grammar record of a content dataset as Gson reads it from JSON, with each property
 * bound to its snake_case key and links to its course, lesson, story and item by uid.
 */
package app.api

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiGrammar(

    @SerializedName("uid")
    val uid: String,

    @SerializedName("dataset_name")
    val datasetName: String,

    @SerializedName("dataset_version")
    val datasetVersion: Int,

    @SerializedName("course_uid")
    val courseUid: String,

    @SerializedName("lesson_uid")
    val lessonUid: String,

    @SerializedName("story_uid")
    val storyUid: String,

    @SerializedName("item_uid")
    val itemUid: String,

    @SerializedName("title_sl")
    val titleSl: String,

    @SerializedName("title_tl")
    val titleTl: String,

    @SerializedName("keywords")
    val keywords: String?,

    @SerializedName("updated_at")
    val updatedAt: Date,

    @SerializedName("deleted_at")
    val deletedAt: Date?,
) {
    /**
     * Computed on each read from deletedAt, so a null deletion time means the grammar record is
     * live.
     */
    val isDeleted
        get() = deletedAt != null
}
