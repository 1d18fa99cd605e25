package reminders

import app.ui.graphics.ArgbColor

/**
 * Equality and hashCode cover all fourteen fields.
 */
data class Notification2(
  val messageId: Int,
  val title: String,
  val message: String,
  val userMessage: String?,
  val largeIcon: String?,
  val largeIconGravity: String?,
  val image: String?,
  val imageGravity: String?,
  val accentColor: ArgbColor?,
  val backgroundColor: ArgbColor?,
  val titleColor: ArgbColor?,
  val textColor: ArgbColor?,
  val launchUrl: String?,
  val expandable: Boolean
) {
  /**
   * Overridden so the text starts with Notification rather than the class name.
   */
  override fun toString() =
    "Notification(messageId=$messageId, title=$title, message=$message, userMessage=$userMessage, largeIcon=$largeIcon, largeIconGravity=$largeIconGravity, image=$image, imageGravity=$imageGravity, accentColor=$accentColor, backgroundColor=$backgroundColor, titleColor=$titleColor, textColor=$textColor, launchUrl=$launchUrl, expandable=$expandable)"
}
