/*
 * A value object for a reading spot: the chapter, given as a nullable id and href plus an index, a
 * usingId flag, a value string, an audio play position and a progress number. Two positions are
 * equal only when all seven fields match, and hashCode combines the same seven, so equal positions
 * hash alike.
 */
package reader.model

import com.google.gson.annotations.SerializedName

class ReadPosition(
    @SerializedName("chapter_id") val chapterId: String?,
    @SerializedName("chapter_href") val chapterHref: String?,
    @SerializedName("chapter_index") val chapterIndex: Int,
    @SerializedName("using_id") val usingId: Boolean,
    @SerializedName("value") val value: String,
    @SerializedName("play_position") val playPosition: Long,
    @SerializedName("progress") val progress: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check suffices here because the class is final.
        if (other !is ReadPosition) return false

        if (chapterId != other.chapterId) return false
        if (chapterHref != other.chapterHref) return false
        if (chapterIndex != other.chapterIndex) return false
        if (usingId != other.usingId) return false
        if (value != other.value) return false
        if (playPosition != other.playPosition) return false
        if (progress != other.progress) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with the multiplier 31, and a null chapterId or chapterHref
        // contributes 0, in the same field order that equals compares.
        var result = chapterId?.hashCode() ?: 0
        result = 31 * result + (chapterHref?.hashCode() ?: 0)
        result = 31 * result + chapterIndex
        result = 31 * result + usingId.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + playPosition.hashCode()
        result = 31 * result + progress
        return result
    }

    override fun toString(): String {
        return "ReadPosition(chapterId=$chapterId, chapterHref=$chapterHref, chapterIndex=$chapterIndex, usingId=$usingId, value=$value, playPosition=$playPosition, progress=$progress)"
    }
}
