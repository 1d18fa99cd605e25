/*
 * Builds and posts a notification whose collapsed and expanded layouts are custom RemoteViews.
 * Settings come either from the companion show(), which copies them from a Notification, or from
 * the chained with* setters, and postNotification must run last because it reads every field. It
 * fills title and text into both layouts and tints a colour strip when a background colour is set.
 * A coroutine then loads a side avatar (URL, asset or drawable) and a wide picture through Glide
 * on the IO dispatcher, applies them to the views on the main thread, and only then posts the
 * notification.
 */
package app.layout

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.Target
import ir.caldenix.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.min
import kotlin.math.roundToInt
import utils.ResourceColors

class NotificationBuilder(context: Context, channelId: String) {

    val appContext = context.applicationContext
    /**
     * Small icon, accent colour, extras and intents go straight into this builder, while the
     * fields below are read only by postNotification when it assembles the custom views.
     */
    val builder = NotificationCompat.Builder(appContext, channelId)
    /**
     * Kept alongside the builder's content title because the custom layouts need the same text set
     * on their own title views.
     */
    var title: Spanned? = null
    var contentText: Spanned? = null
    var expandable = true
    var imagePath: String? = null

    var iconGravity = HorizontalSide.RIGHT
    var largeIconUrl: String? = null
    var imagePosition = VerticalSide.TOP
    var accentColor: Int? = null
    var titleColor: Int? = null
    var contentColor: Int? = null

    init {
        // getIdentifier returns 0 when no drawable named ic_stat_default exists, which is why the
        // system reminder icon is the fallback.
        var iconId = context.resources.getIdentifier(
            "ic_stat_default",
            "drawable",
            context.packageName
        )
        if (iconId == 0) {
            iconId = android.R.drawable.ic_popup_reminder
        }
        builder.setSmallIcon(iconId)

        builder.setPriority(NotificationCompat.PRIORITY_HIGH)
        // Auto-cancel dismisses the notification once the user taps it.
        builder.setAutoCancel(true)
    }

    companion object {
        fun show(id: Int, notification: Notification, context: Context, channel: String) {
            val notificationBuilder = NotificationBuilder(context, channel)
            // Legacy HTML mode turns markup in the title into spans, so the same Spanned can carry
            // styling into both the builder and the custom views.
            val title = HtmlCompat.fromHtml(notification.title, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
            notificationBuilder.builder.setContentTitle(title)
            notificationBuilder.title = title

            val message = HtmlCompat.fromHtml(notification.message, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)

            notificationBuilder.contentText = message
            // The names cross here: the notification's largeIcon feeds the side avatar path, and
            // its image feeds the wide picture URL.
            notificationBuilder.imagePath = notification.largeIcon
            notificationBuilder.iconGravity = notification.largeIconGravity
            notificationBuilder.largeIconUrl = notification.image
            notificationBuilder.imagePosition = notification.imageGravity
            // accentColor tints the system parts through the builder, while backgroundColor
            // becomes the strip tint inside the custom layouts.
            notification.accentColor?.let {
                notificationBuilder.builder.setColor(it)
            }
            notificationBuilder.accentColor = notification.backgroundColor
            notificationBuilder.titleColor = notification.titleColor
            notificationBuilder.contentColor = notification.textColor
            notification.launchUrl?.let { url ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .setData(Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // FLAG_IMMUTABLE is included because newer Android versions require every
                // PendingIntent to declare whether it is mutable.
                val pendingIntent = PendingIntent.getActivity(
                    notificationBuilder.appContext,
                    1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                notificationBuilder.builder.setContentIntent(pendingIntent)
            }
            notificationBuilder.expandable = notification.expandable
            notificationBuilder.postNotification(id)
        }
    }

    // The same settings as show() makes, one at a time (the FCM service posts through these).
    fun withTitle(title: Spanned) = apply { builder.setContentTitle(title); this.title = title }

    fun withContent(content: Spanned) = apply { contentText = content }

    fun withIcon(gravity: HorizontalSide, icon: String?) = apply { iconGravity = gravity; imagePath = icon }

    fun withImage(gravity: VerticalSide, image: String?) = apply { imagePosition = gravity; largeIconUrl = image }

    fun withBackground(color: Int?) = apply { accentColor = color }

    /**
     * A null accent leaves whatever colour the builder already holds.
     */
    fun withColors(title: Int?, text: Int?, accent: Int?) = apply {
        titleColor = title; contentColor = text; accent?.let { builder.setColor(it) }
    }

    fun withExtra(extras: android.os.Bundle) = apply { builder.addExtras(extras) }

    fun withIntent(intent: PendingIntent) = apply { builder.setContentIntent(intent) }

    fun withDeleteIntent(intent: PendingIntent) = apply { builder.setDeleteIntent(intent) }

    fun postNotification(id: Int) {
        // The collapsed view shows the text on a single line
        val message = SpannableStringBuilder(contentText)
        // Each CR or LF becomes a space of the same length, so indexes stay valid; "Hi\nthere"
        // becomes "Hi there".
        for (i in message.length - 1 downTo 0) {
            val char = message[i]
            if (char == '\n' || char == '\r') message.replace(i, i + 1, " ")
        }
        val packageName = appContext.packageName

        val contentView = RemoteViews(packageName, R.layout.screen_notification_content)
        contentView.setTextViewText(R.id.notificationTitle, title)
        contentView.setTextViewText(R.id.notificationText, message.trim())

        val expandedView = RemoteViews(packageName, R.layout.screen_notification_content_expanded)
        expandedView.setTextViewText(R.id.notificationTitle, title)
        // The expanded view gets the original text, line breaks included, trimmed only at its
        // ends.
        expandedView.setTextViewText(R.id.notificationText, contentText?.trim())

        // Title and text colours sit inside this block, so they take effect only when a background
        // colour is set.
        accentColor?.let {
            // Converted from dp to pixels; at density 3, 6 dp gives 18 px horizontally and 4 dp
            // gives 12 px vertically.
            val horizontalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6f,
                appContext.resources.displayMetrics
            ).roundToInt()
            val verticalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f,
                appContext.resources.displayMetrics
            ).roundToInt()

            expandedView.setViewVisibility(R.id.notificationColor, View.VISIBLE)
            // RemoteViews calls setColorFilter by name on the colour image view, tinting it with
            // the background colour.
            expandedView.setInt(
                R.id.notificationColor,
                "setColorFilter",
                it
            )
            expandedView.setViewPadding(
                R.id.notificationContent, horizontalPadding,
                verticalPadding, horizontalPadding, verticalPadding
            )
            contentView.setViewVisibility(R.id.notificationColor, View.VISIBLE)
            contentView.setInt(R.id.notificationColor, "setColorFilter", it)
            contentView.setViewPadding(
                R.id.notificationContent, horizontalPadding,
                verticalPadding, horizontalPadding, verticalPadding
            )
            titleColor?.let { color ->
                expandedView.setTextColor(R.id.notificationTitle, color)
                contentView.setTextColor(R.id.notificationTitle, color)
            }

            contentColor?.let { color ->
                expandedView.setTextColor(R.id.notificationText, color)
                contentView.setTextColor(R.id.notificationText, color)
            }
        }

        if (expandable) {
            // The decorated style keeps the system header around the custom views; the
            // non-expandable branch attaches no big content view, so there is nothing to expand.
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder.setContent(contentView)
            builder.setCustomContentView(contentView)
            builder.setCustomBigContentView(expandedView)
        } else {
            builder.setContent(contentView)
            builder.setCustomContentView(contentView)
        }
        // Any gravity other than LEFT puts the avatar on the right.
        val iconViewId = if (iconGravity == HorizontalSide.LEFT) {
            R.id.notificationAvatarLeft
        } else R.id.notificationAvatarRight

        // Glide's get() blocks, so loading runs on the IO dispatcher; notify happens at the end of
        // this coroutine, so the notification appears only after both images have loaded or
        // failed.
        CoroutineScope(Dispatchers.IO).launch {
            // A local copy of the mutable property lets the null and prefix checks smart-cast.
            val imagePath = imagePath
            // Only http and https paths are fetched from the network, at the image's original
            // size.
            if (imagePath != null && (imagePath.startsWith("http://") || imagePath.startsWith("https://"))) {
                var defaultId =
                    appContext.resources.getIdentifier("ic_launcher", "mipmap", appContext.packageName)

                if (defaultId == 0) {
                    defaultId = android.R.drawable.ic_popup_reminder
                }
                try {
                    val futureTarget = Glide.with(appContext)
                        .asBitmap()
                        .load(imagePath)
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    val bitmap = futureTarget.get()
                    withContext(Dispatchers.Main) {
                        contentView.setViewVisibility(iconViewId, View.VISIBLE)
                        contentView.setImageViewBitmap(iconViewId, bitmap)
                        expandedView.setViewVisibility(iconViewId, View.VISIBLE)
                        expandedView.setImageViewBitmap(iconViewId, bitmap)
                    }
                } catch (e: Exception) {
                    // On any load failure the avatar still shows, using the launcher icon or the
                    // system reminder icon.
                    withContext(Dispatchers.Main) {
                        contentView.setViewVisibility(iconViewId, View.VISIBLE)
                        contentView.setImageViewResource(iconViewId, defaultId)
                        expandedView.setViewVisibility(iconViewId, View.VISIBLE)
                        expandedView.setImageViewResource(iconViewId, defaultId)
                    }
                }
            } else if (imagePath != null) {
                // A non-URL path is tried first as an exact asset name; decodeStream may return
                // null, which is treated like a failure.
                var bitmap: Bitmap? = null
                try {
                    val stream = appContext.assets.open(imagePath)
                    bitmap = stream.use { BitmapFactory.decodeStream(it) }
                } catch (e: Throwable) {
                }
                if (bitmap == null) {
                    // Then each extension is appended in order, stopping at the first that
                    // decodes: "logo" tries logo.png, logo.webp and so on.
                    for (extension in listOf(".png", ".webp", ".jpg", ".gif", ".bmp")) {
                        try {
                            val stream = appContext.assets.open("$imagePath$extension")
                            bitmap = stream.use { BitmapFactory.decodeStream(it) }
                            if (bitmap != null) break
                        } catch (e: Throwable) {

                        }
                    }
                }
                if (bitmap == null) {
                    // As a last resort the path is treated as a drawable resource name.
                    val id =
                        appContext.resources.getIdentifier(
                            imagePath,
                            "drawable",
                            appContext.packageName
                        )
                    if (id != 0) {
                        bitmap = BitmapFactory.decodeResource(appContext.resources, id)
                    }
                }

                // If no source produced a bitmap, the avatar views are left untouched.
                if (bitmap != null) {
                    withContext(Dispatchers.Main) {
                        contentView.setViewVisibility(iconViewId, View.VISIBLE)
                        contentView.setImageViewBitmap(iconViewId, bitmap)
                        expandedView.setViewVisibility(iconViewId, View.VISIBLE)
                        expandedView.setImageViewBitmap(iconViewId, bitmap)
                    }
                }
            }
            // LARGE ICON
            val imageViewId = if (imagePosition == VerticalSide.TOP)
                R.id.notificationAvatarTop else R.id.notificationImageView

            val largeIconUrl = largeIconUrl
            if (largeIconUrl != null) {
                try {
                    val screenSize = ResourceColors.getScreenSize(appContext)
                    val width = screenSize.x
                    val notificationImageWidth = min(width, screenSize.y)
                    // The picture fits the shorter screen side at a 3:2 ratio; on a 1080×2340
                    // screen it is 1080×720 px, with corners rounded by 4 dp.
                    val notificationImageHeight = 2 * notificationImageWidth / 3
                    val radius = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4f,
                        appContext.resources.displayMetrics
                    ).roundToInt()
                    val futureTarget = Glide.with(appContext)
                        .asBitmap()
                        .load(largeIconUrl)
                        .transform(RoundedCorners(radius))
                        .submit(notificationImageWidth, notificationImageHeight)
                    val bitmap = futureTarget.get()
                    withContext(Dispatchers.Main) {
                        // Only the expanded view receives the picture, and a failed load is
                        // ignored, so the notification is posted without it.
                        expandedView.setViewVisibility(imageViewId, View.VISIBLE)
                        expandedView.setImageViewBitmap(imageViewId, bitmap)
                    }
                } catch (e: Exception) {
                }
            }

            withContext(Dispatchers.Main) {
                val notificationManager = NotificationManagerCompat.from(appContext)
                // Built on the main thread after all RemoteViews updates, so the posted
                // notification includes every image that loaded.
                notificationManager.notify(id, builder.build())
            }
        }
    }
}
