/*
 * Holds an id and a text, which Gson reads from the "id" and "text" keys.
 */
package app.message

import com.google.gson.annotations.SerializedName

data class Motivation(
    @SerializedName("id") val id: Int,
    @SerializedName("text") val text: String,
)
