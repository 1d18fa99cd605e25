/*
 * One content item read by Gson: its type, its text as a list of strings built by
 * StringListTypeAdapter, and an optional vocab string.
 */
package app.model2

import app.api.StringListTypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Text(
    @SerializedName("type")
    val type: ContentType,

    @SerializedName("text")
    @JsonAdapter(StringListTypeAdapter::class)
    val text: List<String>,

    @SerializedName("vocab")
    val vocab: String? = null
)
