/*
 * The base catalog entry that Gson fills from JSON, and the base class for MyBook and
 * DetailedBook. It is Serializable, and two instances count as the same book only when their
 * runtime classes match and their ids are equal.
 */
package reader.model

import app.message.FileInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Book(
    @SerializedName("id") val id: String = "",
    @SerializedName("title_en") val title: String = "",
    @SerializedName("title_fa") val titleL1: String? = null,
    @SerializedName("authors") val authors: Array<String>? = null,
    @SerializedName("cover") val cover: FileInfo? = null,
    @SerializedName("level") val level: String? = null,
    @SerializedName("audio_accent") val audioAccent: String? = null,
    @SerializedName("file_info") val bookFile: FileInfo? = null,
    @SerializedName("is_free") val isFree: Boolean = false
) : Serializable {

    /**
     * category is not a constructor parameter, so only deserialization or a later assignment gives
     * it a value.
     */
    @SerializedName("category")
    var category: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact-class check keeps equals symmetric: a Book and a DetailedBook with the same id
        // are never equal.
        if (javaClass != other?.javaClass) return false

        other as Book

        if (id != other.id) return false
        return true
    }

    override fun hashCode(): Int = id.hashCode()

    /**
     * Because this is final, subclasses print only these base fields, never their own.
     */
    final override fun toString(): String {
        return "Book(id=$id, title='$title', titleL1=$titleL1, authors=$authors, cover=$cover, level=$level, audioAccent=$audioAccent, bookFile=$bookFile, isFree=$isFree)"
    }

}
