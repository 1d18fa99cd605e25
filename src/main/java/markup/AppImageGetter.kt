/*
 * Turns an HTML image source name into a drawable resource from the app's own package, with bounds
 * set to the drawable's intrinsic size, for use when markup text is parsed.
 */
package markup

import android.graphics.drawable.Drawable
import android.text.Html
import androidx.core.content.ContextCompat
import ir.caldenix.base.app.AppContext

object AppImageGetter : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable? {
        val context = AppContext.context ?: return null
        val res =
            context.resources.getIdentifier(
                source,
                "drawable",
                context.packageName,
            )
        // getIdentifier returns 0 when no drawable has that name, so an unknown source shows no
        // image.
        return if (res == 0) {
            null
        } else {
            ContextCompat.getDrawable(context, res)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
        }
    }
}
