/*
 * Mirrors one lesson of a content dataset as Gson reads it from JSON, bound to snake_case keys,
 * linked to its level by uid, typed by LessonType and ordered by list_order.
 */
package app.api

import app.course.LessonType
import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiLesson(

    @SerializedName("uid")
    val uid: String,

    @SerializedName("dataset_name")
    val datasetName: String,

    @SerializedName("dataset_version")
    val datasetVersion: Int,

    @SerializedName("level_uid")
    val levelUid: String,

    @SerializedName("type")
    val type: LessonType,

    @SerializedName("title_sl")
    val titleSl: String,

    @SerializedName("title_tl")
    val titleTl: String,

    @SerializedName("number")
    val number: Int,

    @SerializedName("is_free")
    val isFree: Boolean,

    @SerializedName("list_order")
    val listOrder: Int,
    
    @SerializedName("updated_at")
    val updatedAt: Date,

    @SerializedName("deleted_at")
    val deletedAt: Date?,
) {
    /**
     * Computed on each read from deletedAt, so a lesson counts as deleted exactly when deleted_at
     * is present.
     */
    val isDeleted
        get() = deletedAt != null
}
