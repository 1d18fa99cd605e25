package vector.text

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.Px

/**
 * Data class that captures [VectorTextView] parameters
 *
 * @param drawableStartRes icon resId on the start side
 * @param drawableEndRes icon resId on the end side
 * @param drawableBottomRes icon resId on the bottom side
 * @param drawableTopRes icon resId on the top side
 * @param drawableStart icon on the start side
 * @param drawableEnd icon on the end side
 * @param drawableBottom icon on the bottom side
 * @param drawableTop icon on the top side
 * @param isRtlLayout whether the layout is right-to-left
 * @param contentDescription description of the icons
 * @param compoundDrawablePadding icon padding
 * @param iconWidth icon width
 * @param iconHeight icon height
 * @param compoundDrawablePaddingRes icon padding resId
 * @param tintColor icon tint color
 * @param widthRes icon width
 * @param heightRes icon height
 * @param squareSizeRes icon size (width = height)
 */
internal data class VectorTextViewParams(
    @IdRes val drawableStartRes: Int? = null,
    @IdRes val drawableEndRes: Int? = null,
    @IdRes val drawableBottomRes: Int? = null,
    @IdRes val drawableTopRes: Int? = null,
    val drawableStart: Drawable? = null,
    val drawableEnd: Drawable? = null,
    val drawableBottom: Drawable? = null,
    val drawableTop: Drawable? = null,
    var isRtlLayout: Boolean = false,
    val contentDescription: CharSequence = "",
    @Px val compoundDrawablePadding: Int? = null,
    @Px val iconWidth: Int? = null,
    @Px val iconHeight: Int? = null,
    @DimenRes val compoundDrawablePaddingRes: Int? = null,
    @ColorInt val tintColor: Int? = null,
    @DimenRes val widthRes: Int? = null,
    @DimenRes val heightRes: Int? = null,
    @DimenRes val squareSizeRes: Int? = null
)
