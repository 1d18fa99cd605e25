/*
 * Configures a promotional button from remote JSON: its id, title, image id and height, an
 * optional link with the way to open it, and whether it can be closed, with its own close title
 * and message.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

/**
 * Link, closing and required registration are all off by default, buttonHeight falls back to 96,
 * and openWith falls back to DEEP_LINK when its key is absent.
 */
data class PromotionFab(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("link_enabled")
    val linkEnabled: Boolean = false,
    @SerializedName("button_image_id")
    val buttonImageId: String? = null,
    @SerializedName("button_height")
    val buttonHeight: Int = 96,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("open_with")
    val openWith: LinkTarget = LinkTarget.DEEP_LINK,
    @SerializedName("registration_required")
    val registrationRequired: Boolean = false,
    @SerializedName("message")
    val message: Message? = null,
    @SerializedName("closable")
    val closable: Boolean = false,
    @SerializedName("close_title")
    val closeTitle: String? = null,
    @SerializedName("close_message")
    val closeMessage: String? = null,
) {
    /**
     * Boolean properties are printed with an "is" prefix.
     */
    override fun toString(): String {
        return "PromotionFab(id=$id, title=$title, isLinkEnabled=$linkEnabled, buttonImageId=$buttonImageId, " +
                "buttonHeight=$buttonHeight, link=$link, openWith=$openWith, " +
                "isRegistrationRequired=$registrationRequired, message=$message, isClosable=$closable, " +
                "closeTitle=$closeTitle, closeMessage=$closeMessage)"
    }
}
