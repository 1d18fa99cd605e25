/*
 * Mirrors one exercise item of a content dataset as Gson reads it from JSON, with each property
 * bound to its snake_case key. The exercise kind maps to ExerciseType, attached resources come as
 * a nested list, and deletion is marked by a timestamp.
 */
package app.api

import app.course.ExerciseType
import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiItem(

    @SerializedName("uid")
    val uid: String,

    @SerializedName("dataset_name")
    val datasetName: String,

    @SerializedName("dataset_version")
    val datasetVersion: Int,

    @SerializedName("type")
    val type: ExerciseType,

    @SerializedName("lesson_uid")
    val lessonUid: String,

    @SerializedName("story_uid")
    val storyUid: String,

    @SerializedName("title_sl")
    val titleSl: String?,

    @SerializedName("title_tl")
    val titleTl: String?,

    @SerializedName("icon")
    val icon: String?,

    @SerializedName("hint")
    val hint: String?,

    @SerializedName("passable")
    val passable: Boolean,

    @SerializedName("is_free")
    val isFree: Boolean,

    @SerializedName("list_order")
    val listOrder: Int,

    @SerializedName("data")
    val data: String?,

    @SerializedName("resources")
    val resources: List<ApiResource>?,

    @SerializedName("updated_at")
    val updatedAt: Date,

    @SerializedName("deleted_at")
    val deletedAt: Date?,
) {
    /**
     * Derived rather than read from JSON: any non-null deleted_at marks the item deleted, whatever
     * its other fields hold.
     */
    val isDeleted
        get() = deletedAt != null
}
