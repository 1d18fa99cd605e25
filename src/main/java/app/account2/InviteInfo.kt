/*
 * Holds invitation screen data from the server: texts for inviting and sharing, an image with its
 * action, a message with its actions, token counts and a list of labeled entries. Every field is
 * nullable and stays null when its key is missing from the JSON. equals, hashCode and toString all
 * cover the same nine fields. The nested LinkInfo type carries each labeled entry.
 */
package app.account2

import app.message.ContentAction
import app.message.FileInfo
import com.google.gson.annotations.SerializedName

/**
 * Invitation information.
 */
class InviteInfo {
    @SerializedName("invite_text")
    val inviteText: String? = null

    @SerializedName("share_text")
    val shareText: String? = null

    /**
     * The image and its image_action arrive under separate keys, and this class does not require
     * one to come with the other.
     */
    @SerializedName("image")
    val image: FileInfo? = null

    @SerializedName("image_action")
    val action: ContentAction? = null

    @SerializedName("message_text")
    val messageText: String? = null

    @SerializedName("message_actions")
    val messageActions: List<ContentAction>? = null

    /**
     * Both counts are boxed Int, so a missing key gives null rather than 0. Nothing here ties
     * remainTokens to totalTokens.
     */
    @SerializedName("total_tokens")
    val totalTokens: Int? = null

    @SerializedName("remain_tokens")
    val remainTokens: Int? = null

    @SerializedName("info")
    val info: List<LinkInfo>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InviteInfo) return false

        if (inviteText != other.inviteText) return false
        if (shareText != other.shareText) return false
        if (image != other.image) return false
        if (action != other.action) return false
        if (messageText != other.messageText) return false
        if (messageActions != other.messageActions) return false
        if (totalTokens != other.totalTokens) return false
        if (remainTokens != other.remainTokens) return false
        if (info != other.info) return false

        return true
    }

    /**
     * Hash over the same fields that equals compares, multiplying by 31 at each step. Each null
     * field adds 0, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = inviteText?.hashCode() ?: 0
        result = 31 * result + (shareText?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (messageText?.hashCode() ?: 0)
        result = 31 * result + (messageActions?.hashCode() ?: 0)
        result = 31 * result + (totalTokens?.hashCode() ?: 0)
        result = 31 * result + (remainTokens?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InviteInfo(" +
            "inviteText=$inviteText, " +
            "shareText=$shareText, " +
            "image=$image, " +
            "action=$action, " +
            "messageText=$messageText, " +
            "messageActions=$messageActions, " +
            "totalTokens=$totalTokens, " +
            "remainTokens=$remainTokens, " +
            "info=$info" +
            ")"
    }

    /**
     * One labeled entry. The constructor requires label and value, while link may be null when the
     * entry has no link.
     */
    class LinkInfo(
        @SerializedName("label")
        val label: String,

        @SerializedName("value")
        val value: String,

        @SerializedName("link")
        val link: String?,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LinkInfo) return false

            if (label != other.label) return false
            if (value != other.value) return false
            if (link != other.link) return false

            return true
        }

        override fun hashCode(): Int {
            var result = label.hashCode()
            result = 31 * result + value.hashCode()
            result = 31 * result + (link?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Info(label=$label, value=$value, link=$link)"
        }
    }
}
