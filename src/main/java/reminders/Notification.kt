package reminders

import app.ui.graphics.ArgbColor

/**
 * Equality and hashCode cover all fourteen fields.
 */
data class Notification(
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
)
