/*
 * Builds a list row on a Material card with an icon view, a title, a subtitle and a count badge,
 * configured from XML attributes at construction and through setters afterward. The binding is
 * inflated and added as a child before init runs, so the attribute code can already use it.
 * setLoading swaps the icon for a lazily created progress drawable and later restores the icon it
 * saved. The badge hides itself for empty or zero text.
 */
package ir.caldenix.uikit.widget.listitem

import progress.ProgressDrawable
import databinding.ListItemCardViewBinding
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import ir.caldenix.uikit.R

class ListItemCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MaterialCardView(context, attrs, R.attr.listItemCardViewStyle) {

    companion object {
        /**
         * Serves as both default style attribute and default style resource, meaning none, and as
         * the "no resource" id for the font.
         */
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Created on the first setLoading(true) only.
     */
    private val progressDrawable: ProgressDrawable by lazy {
        ProgressDrawable(context)
    }

    /**
     * Inflated with attachToRoot false and then added, so the root gets layout params generated
     * for this card; declared before init so it exists when the attributes are applied.
     */
    val binding: ListItemCardViewBinding =
        ListItemCardViewBinding.inflate(LayoutInflater.from(context), this, false).also {
            addView(it.root)
        }

    private var isLoading = false
    private var savedIcon: Drawable? = null

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.listItemCardView,
            DEFAULT_FLAGS, DEFAULT_FLAGS
        ).run {
            // A missing drawable attribute sets the icon to null; the tints below apply only when
            // given, leaving the icon view's own colors otherwise.
            setIcon(getDrawable(R.styleable.listItemCardView_licv_drawable))

            if (hasValue(R.styleable.listItemCardView_licv_drawable_tint))
                setIconTint(getColor(R.styleable.listItemCardView_licv_drawable_tint, 0))

            if (hasValue(R.styleable.listItemCardView_licv_background_tint))
                setIconBackgroundColor(getColor(R.styleable.listItemCardView_licv_background_tint, 0))

            setTitle(getString(R.styleable.listItemCardView_licv_title))
            setSubtitle(getString(R.styleable.listItemCardView_licv_subtitle))

            // A resource id of 0 means no font; the one typeface is applied to both title and
            // subtitle.
            getResourceId(R.styleable.listItemCardView_licv_font, 0).let {
                if (it > DEFAULT_FLAGS) {
                    val typeface = ResourcesCompat.getFont(this@ListItemCardView.context, it)
                    binding.titleView.typeface = typeface
                    binding.txtSubtitle.typeface = typeface
                }
            }

            recycle()
        }
    }

    /**
     * Shows the badge with no text, a case that setBadge would hide.
     */
    fun showEmptyBadge() {
        binding.badgeView.text = ""
        binding.badgeView.isVisible = true
    }

    fun setBadge(badgeText: String?) {
        // Null, empty and the zero strings compared here hide the badge as GONE, so setBadge(0)
        // also hides it.
        if (badgeText.isNullOrEmpty() || badgeText == "0" || badgeText == "۰") {
            binding.badgeView.isGone = true
        } else {
            binding.badgeView.text = badgeText
            binding.badgeView.isVisible = true
        }
    }

    fun setBadge(badgeInt: Int) = setBadge(badgeInt.toString())

    fun setIcon(drawable: Drawable?) {
        binding.iconView.icon = drawable
    }

    fun setIcon(@DrawableRes drawableRes: Int) {
        binding.iconView.setIcon(drawableRes)
    }

    fun setIconBackgroundColor(@ColorInt color: Int) {
        binding.iconView.setCardBackgroundColor(color)
    }

    fun setIconTint(@ColorInt color: Int) {
        binding.iconView.iconTint = color
    }

    fun setLoading(isLoading: Boolean) {
        // Repeated calls with the same value are ignored, so a second setLoading(true) cannot save
        // the progress drawable as the icon to restore.
        if (this.isLoading != isLoading) {
            this.isLoading = isLoading
            if (isLoading) {
                // Any icon set while loading is replaced by this saved one when loading ends.
                savedIcon = binding.iconView.icon
                setIcon(progressDrawable)
            } else
                setIcon(savedIcon)
        }
    }

    fun setSubtitle(subtitle: CharSequence?) {
        binding.txtSubtitle.text = subtitle
        // Null or empty text leaves the subtitle GONE, so only the title takes space.
        binding.txtSubtitle.isVisible = (binding.txtSubtitle.length() > 0)
    }

    fun setSubtitle(@StringRes subtitleRes: Int) =
        setSubtitle(context.getText(subtitleRes))

    fun setSubtitleMaxLine(maxLine: Int) {
        binding.txtSubtitle.maxLines = maxLine
    }

    fun setTitle(title: CharSequence?) {
        binding.titleView.text = title
    }

    fun setTitle(@StringRes titleRes: Int) = setTitle(context.getText(titleRes))
}
