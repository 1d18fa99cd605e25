/*
 * A user profile decoded from JSON. Nickname and avatar can be read from outside, while id and
 * gender stay private and appear only in toString.
 */
package app.account2

import app.message.FileInfo
import com.google.gson.annotations.SerializedName

class User {
    @SerializedName("id")
    private var id = 0

    @SerializedName("nick_name")
    var nickname: String? = null
        private set

    @SerializedName("avatar")
    var avatar: FileInfo? = null
        private set

    @SerializedName("gender")
    private var gender: Gender? = null

    /**
     * Equality and hash use only id, so two snapshots of the same user with different nicknames,
     * avatars or genders compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is User) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "User(" +
            "id=$id, " +
            "nickname=$nickname, " +
            "avatar=$avatar, " +
            "gender=$gender" +
            ")"
    }
}
