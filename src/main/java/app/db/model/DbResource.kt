/*
 * Resource record filled by Gson from the JSON keys id, src and encrypted, with its private fields
 * read only through the getters below.
 */
package app.db.model

import com.google.gson.annotations.SerializedName

data class DbResource(
    @SerializedName("id")
    private val id: String,
    @SerializedName("src")
    private val src: String?,
    @SerializedName("encrypted")
    private val encrypted: Boolean
) {
    fun isEncrypted(): Boolean {
        return encrypted
    }

    fun getId(): String {
        return id
    }

    /**
     * May return null, since src is declared nullable.
     */
    fun getSrc(): String? {
        return src
    }
}
