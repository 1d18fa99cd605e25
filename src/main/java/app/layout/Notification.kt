/*
 * Builds a Notification from a JSONObject and returns null when the required title or message is
 * absent. Every other field comes from its snake_case key: gravities fall back to RIGHT and BOTTOM
 * when the side parsers give nothing, color strings go through the hex ARGB parser into packed
 * ints, and expandable defaults to true.
 */
package app.layout

import app.ui.graphics.ArgbColor
import app.util3.JsonUtils.optStringOrNull
import org.json.JSONObject

data class Notification(
    val title: String,
    val message: String,
    val largeIcon: String?,
    val largeIconGravity: HorizontalSide,
    val image: String?,
    val imageGravity: VerticalSide,
    val accentColor: Int?,
    val backgroundColor: Int?,
    val titleColor: Int?,
    val textColor: Int?,
    val launchUrl: String?,
    val expandable: Boolean
) {

    companion object NotificationParser {
        fun fromJson(json: JSONObject): Notification? {
            // Title and message are the only required keys; if either is missing, the whole
            // notification is null.
            val title = optStringOrNull(json, "title") ?: return null
            val message = optStringOrNull(json, "message") ?: return null
            val largeIcon = optStringOrNull(json, "large_icon")
            val largeIconGravity = HorizontalSide.Parser.parse(optStringOrNull(json, "large_icon_gravity"))
                ?: HorizontalSide.RIGHT
            val image = optStringOrNull(json, "image")
            val imageGravity = VerticalSide.Parser.parse(optStringOrNull(json, "image_gravity"))
                ?: VerticalSide.BOTTOM
            // Each color is parsed only when its key yields a string; otherwise the field stays
            // null.
            val accentColor = optStringOrNull(json, "accent_color")?.let{ ArgbColor.ArgbColorParser.parseHex(it).toArgbInt()}
            val backgroundColor = optStringOrNull(json, "background_color")?.let{ ArgbColor.ArgbColorParser.parseHex(it).toArgbInt()}
            val titleColor = optStringOrNull(json, "title_color")?.let{ ArgbColor.ArgbColorParser.parseHex(it).toArgbInt()}
            val textColor = optStringOrNull(json, "text_color")?.let{ ArgbColor.ArgbColorParser.parseHex(it).toArgbInt()}
            val launchUrl = optStringOrNull(json, "launch_url")
            // runCatching turns a non-boolean value, which makes getBoolean throw, into null, so a
            // missing, JSON null or malformed expandable all end up true.
            val expandable = runCatching {
                if (json.has("expandable") && !json.isNull("expandable")) json.getBoolean("expandable") else null
            }.getOrNull() ?: true
            return Notification(
                title,
                message,
                largeIcon,
                largeIconGravity,
                image = image,
                imageGravity = imageGravity,
                accentColor = accentColor,
                backgroundColor = backgroundColor,
                titleColor = titleColor,
                textColor = textColor,
                launchUrl = launchUrl,
                expandable = expandable
            )
        }
    }
}
