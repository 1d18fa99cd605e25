package app.remoteconfig

import com.google.gson.annotations.SerializedName

/**
 * The "video" flag's payload, read like [PromotionFab]: absent keys fall back to disabled, no
 * registration required, deep-link opening.
 */
data class VideoInfo(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("open_with")
    val openWith: LinkTarget = LinkTarget.DEEP_LINK,
    @SerializedName("registration_required")
    val registrationRequired: Boolean = false,
    @SerializedName("message")
    val message: Message? = null,
)
