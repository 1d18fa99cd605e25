/*
 * A resource record read by Gson: an id, an optional src and an encrypted flag.
 */
package app.api

import com.google.gson.annotations.SerializedName

data class ApiResource(
    @SerializedName("id")
    val id: String,
    @SerializedName("src")
    val src: String?,
    @SerializedName("encrypted")
    val encrypted: Boolean
)
