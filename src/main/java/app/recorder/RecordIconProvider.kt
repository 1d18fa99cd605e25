/*
 * Supplies the record icon for a RecordCircleView, tinted with the theme's colorAccent.
 */
package app.recorder

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.hamrayan.voicerecorder.RecordCircleView
import ir.caldenix.R

class RecordIconProvider(
    private val view: RecordCircleView
) : Function0<Drawable> {

    override fun invoke(): Drawable {
        val context = view.context
        val themeContext = view.context
        val typedValue = TypedValue()
        // Resolves the attribute with references followed. If it names a colour resource,
        // resourceId is non-zero and the colour is loaded from that resource; otherwise the raw
        // value in data is used as the colour.
        themeContext.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        val colorResId = typedValue.resourceId
        val color = if (colorResId != 0) {
            ContextCompat.getColor(themeContext, colorResId)
        } else {
            typedValue.data
        }
        var drawable = ContextCompat.getDrawable(context, R.drawable.ic_record)
        if (drawable != null) {
            // mutate gives this drawable its own state, so tinting it does not change other users
            // of the same resource.
            drawable = drawable.mutate()
            DrawableCompat.setTint(drawable, color)
        }
        return drawable!!
    }
}
