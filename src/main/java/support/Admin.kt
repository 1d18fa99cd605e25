package support

import app.message.FileInfo
import com.google.gson.annotations.SerializedName

/**
 * Equality and hashing cover id, nickName and avatar; null fields hash as 0.
 */
class Admin {

    @SerializedName("id")
    private var id: Int = 0

    @SerializedName("nick_name")
    private var nickName: String? = null

    @SerializedName("avatar")
    private var avatar: FileInfo? = null

    fun getId(): Int {
        return this.id
    }

    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is Admin -> return false
            else -> {
                // Unlike Ticket, all fields count, so an admin with a changed avatar is not equal.
                if (id != other.id) return false
                if (nickName != other.nickName) return false
                if (avatar != other.avatar) return false
                return true
            }
        }
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "User(id=$id, nickName=$nickName, avatar=$avatar)"
    }

}
