/*
 * Holds a lesson download response: its stories and items, a FileInfo read from
 * resources_zip_file, and the generatedAt time.
 */
package app.api

import app.message.FileInfo
import com.google.gson.annotations.SerializedName
import java.util.Date

data class LessonData(
    @SerializedName("stories")
    val stories: List<ApiStory>,
    @SerializedName("items")
    val items: List<ApiItem>,
    @SerializedName("resources_zip_file")
    val zipFile: FileInfo,
    @SerializedName("generated_at")
    val generatedAt: Date
)
