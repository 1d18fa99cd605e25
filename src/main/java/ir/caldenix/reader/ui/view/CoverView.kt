/*
 * Shows a book cover inside a flat, transparent card. The constructor inflates the cover layout,
 * reads a shadow height from the CoverView styleable, and shows the frame views only outside dark
 * theme. loadCover then fills the cover image through Glide. For a file, it fetches the remote
 * image and shows a blurred placeholder first; without one, it uses a bundled drawable. setShadow
 * can be called at any time to resize or hide the shadow strip.
 */
package ir.caldenix.reader.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.card.MaterialCardView
import coverbinding.CoverViewBinding
import ir.caldenix.R
import ir.caldenix.data.WebService
import app.message.FileInfo
import theme.ThemeColors

class CoverView : MaterialCardView {

    val binding: CoverViewBinding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        cardElevation = 0f
        setBackgroundColor(Color.TRANSPARENT)
        // The layout is inflated with attachToRoot false and then added by hand, so the binding is
        // made from the inflated child rather than from the card itself.
        val view = LayoutInflater.from(context).inflate(R.layout.cover_view, this, false)
        addView(view)
        binding = CoverViewBinding.bind(view)
        context.obtainStyledAttributes(attrs, R.styleable.CoverView, 0, 0).run {
            // Index 0 of the CoverView styleable is read as a pixel size; a missing attribute
            // gives 0, which hides the shadow.
            setShadow(getDimensionPixelSize(0, 0))
            recycle()
        }

        // frames are hidden in dark mode
        val isDark = ThemeColors.isDark(context)
        binding.whiteFrame.visibility = if (!isDark) View.VISIBLE else View.GONE
        binding.frameShadow.visibility = if (!isDark) View.VISIBLE else View.GONE
        binding.blackFrame.visibility = if (isDark) View.GONE else View.VISIBLE
    }

    /**
     * Sets the shadow image height in pixels; a value of 0 or less hides it instead, and
     * requestLayout makes the new height take effect.
     */
    fun setShadow(shadow: Int) {
        binding.imgShadow.apply {
            layoutParams.height = shadow
            visibility = if (shadow > 0) View.VISIBLE else View.GONE
        }
        requestLayout()
    }

    /**
     * A null file loads the bundled teacher drawable. Otherwise the image URL is built from the
     * file id, and the file's blurred bitmap stands in until the loaded image cross-fades over it.
     */
    fun loadCover(fileInfo: FileInfo?) {
        if (fileInfo != null) {
            Glide.with(context)
                .load(WebService.imageUrl(fileInfo.id))
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(
                    BitmapDrawable(
                        resources, fileInfo.toBlurBitmap()
                    )
                )
                .into(binding.cover)
        } else {
            Glide.with(context)
                .load(R.drawable.teacher)
                .into(binding.cover)
        }
    }
}
