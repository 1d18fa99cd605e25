/*
 * A user review that Gson fills: the review id, the author, an optional like flag and an optional
 * comment.
 */
package reader.model

import app.account2.User
import com.google.gson.annotations.SerializedName

class Review {
    @SerializedName("id")
    lateinit var id: String

    @SerializedName("user_info")
    lateinit var userInfo: User

    /**
     * null counts as a third state, distinct from false, in both equals and hashCode.
     */
    @SerializedName("like")
    var liked: Boolean? = null

    @SerializedName("comment")
    var comment: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (Review::class.java != other?.javaClass) return false

        other as Review

        if (id != other.id) return false
        if (userInfo != other.userInfo) return false
        if (liked != other.liked) return false
        if (comment != other.comment) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + userInfo.hashCode()
        result = 31 * result + (liked?.hashCode() ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        return result
    }
}
