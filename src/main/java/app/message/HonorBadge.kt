package app.message

import com.google.gson.annotations.SerializedName

/** One honour badge of the honors list. */
class HonorBadge(
    @SerializedName("title") val title: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("image") val image: String?
)
