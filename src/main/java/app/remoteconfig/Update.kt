/*
 * Describes an app update offered remotely: a versionCode (0 when absent), title, badge, link and
 * optional Message, all parsed by Gson from snake_case keys.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

data class Update(
    @SerializedName("version_code")
    val versionCode: Int = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("badge")
    val badge: String? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("message")
    val message: Message? = null
) {
    override fun toString(): String {
        return "Update(versionCode=$versionCode, title=$title, badge=$badge, " +
                "link=$link, message=$message)"
    }
}
