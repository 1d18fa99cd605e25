/*
 * Gson model of one notification payload inside an ApiReminder: id, texts, image and large icon
 * strings with their gravities, ArgbColor colors and a launch URL. Fields are filled from JSON and
 * read only through getters. Absent keys leave strings and colors null, messageId at 0 and
 * expandable false.
 */
package app.reminder

import app.ui.graphics.ArgbColor
import com.google.gson.annotations.SerializedName

class ApiNotification {
    @SerializedName("message_id")
    private var messageId: Int = 0

    @SerializedName("title")
    private var title: String? = null

    @SerializedName("message")
    private var message: String? = null

    @SerializedName("user_message")
    private var userMessage: String? = null

    @SerializedName("large_icon")
    private var largeIcon: String? = null

    @SerializedName("large_icon_gravity")
    private var largeIconGravity: String? = null

    @SerializedName("image")
    private var image: String? = null

    @SerializedName("image_gravity")
    private var imageGravity: String? = null

    @SerializedName("accent_color")
    private var accentColor: ArgbColor? = null

    @SerializedName("background_color")
    private var backgroundColor: ArgbColor? = null

    @SerializedName("title_color")
    private var titleColor: ArgbColor? = null

    @SerializedName("text_color")
    private var textColor: ArgbColor? = null

    @SerializedName("launch_url")
    private var launchUrl: String? = null

    @SerializedName("expandable")
    private var expandable: Boolean = false

    fun getAccentColor(): ArgbColor? = accentColor

    fun getBackgroundColor(): ArgbColor? = backgroundColor

    fun isExpandable(): Boolean = expandable

    fun getImage(): String? = image

    /**
     * A missing image gravity reads as "bottom"; the other getters, apart from the large icon
     * gravity, return raw values.
     */
    fun getImageGravity(): String = imageGravity ?: "bottom"

    fun getLargeIcon(): String? = largeIcon

    /**
     * A missing large icon gravity reads as "right".
     */
    fun getLargeIconGravity(): String = largeIconGravity ?: "right"

    fun getLaunchUrl(): String? = launchUrl

    fun getMessage(): String? = message

    fun getMessageId(): Int = messageId

    fun getTextColor(): ArgbColor? = textColor

    fun getTitle(): String? = title

    fun getTitleColor(): ArgbColor? = titleColor

    fun getUserMessage(): String? = userMessage
}
