package colors

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Colours, colour lists, drawables and services by resource id, for every API level. resolve
 * accepts either a colour resource or a theme attribute that holds a colour.
 */
object ColorResolver {

    @JvmStatic
    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun resolve(context: Context, id: Int): Int {
        if (context.resources.getResourceTypeName(id) == "attr") return getAttrColor(context, id)
        return ContextCompat.getColor(context, id)
    }

    @JvmStatic
    fun resolveColor(context: Context, id: Int): Int = resolve(context, id)

    @JvmStatic
    fun getColorStateList(context: Context, id: Int): ColorStateList? = ContextCompat.getColorStateList(context, id)

    @JvmStatic
    fun resolveColorStateList(context: Context, id: Int): ColorStateList? = getColorStateList(context, id)

    /** The colour held by a theme attribute; 0 when the theme does not set it. */
    @JvmStatic
    fun getAttrColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0 && value.type !in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            ContextCompat.getColor(context, value.resourceId)
        } else {
            value.data
        }
    }

    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @JvmStatic
    fun load(context: Context, id: Int): Drawable? = getDrawable(context, id)

    @JvmStatic
    fun <T> getSystemService(context: Context, serviceClass: Class<T>): T? =
        ContextCompat.getSystemService(context, serviceClass)
}
