/*
 * Gson-mapped translation record; every field is nullable, so an absent JSON key leaves that field
 * null.
 */
package translation

import com.google.gson.annotations.SerializedName

data class Translation(
        @SerializedName("uid") val id: String?,
        @SerializedName("translation_model_title") val modelTitle: String?,
        @SerializedName("translation") val translation: String?
)
