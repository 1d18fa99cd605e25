/*
 * Holds a badge's title, text and image strings, which Gson reads from the same-named JSON keys.
 */
package app.message

import com.google.gson.annotations.SerializedName

data class BadgeOfHonor(
    @SerializedName("title")
    val title: String,

    @SerializedName("text")
    val text: String,

    @SerializedName("image")
    val image: String,
)
