/*
 * Holds one level record as Gson reads it, with each SerializedName giving the snake_case JSON
 * key. Renaming a property keeps the wire format, but changing an annotation changes the key that
 * is expected.
 */
package app.api

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiLevel(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("dataset_name")
    val datasetName: String,
    @SerializedName("dataset_version")
    val datasetVersion: Int,
    @SerializedName("course_uid")
    val courseUid: String,
    @SerializedName("title_sl")
    val titleSl: String,
    @SerializedName("title_tl")
    val titleTl: String,
    @SerializedName("level_tag")
    val levelTag: String,
    @SerializedName("list_order")
    val listOrder: Int,
    @SerializedName("updated_at")
    val updatedAt: Date,
    @SerializedName("deleted_at")
    val deletedAt: Date?
) {
    /**
     * This is computed on each read and is not stored. It is true only when deleted_at carried a
     * date, and false for a JSON null.
     */
    val hasDeletedAt: Boolean
        get() = deletedAt != null
}
