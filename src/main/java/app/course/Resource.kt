/*
 * Holds a resource record that Gson fills from the JSON keys id, src and encrypted.
 */
package app.course

import com.google.gson.annotations.SerializedName

data class Resource(
    @SerializedName("id")
    val id: String,
    @SerializedName("src")
    val src: String? = null,
    @SerializedName("encrypted")
    val encrypted: Boolean
)
