/*
 * Shows text that starts with a tappable icon reflecting a playing or idle state. applyText
 * prepends two no-break spaces and puts an icon span and a touch span on the first one. setPlaying
 * changes the state, and refreshIconSpan swaps in an icon span that matches it and starts or stops
 * the icon's animation. invalidateDrawable redraws the view for animated frames, and detaching the
 * view stops the animation.
 */
package ir.caldenix.uikit.widget.text

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat.getColor
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.R
import app.span.TintedImageSpan
import theme.ThemeColors
import touch.TouchSpan

class AudioTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppTextView(context, attrs, R.attr.textAppearanceBodyLarge) {

    /**
     * Icon for the idle state; it is null if the resource cannot be loaded, and then
     * createIconSpan returns no span.
     */
    private val idleIcon: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_volume_24)
    private val playingIcon: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_pause_filled_18)

    private var iconSpan: TintedImageSpan? = null
    private var touchSpan: TouchSpan? = null

    var listener: (() -> Unit)? = null

    private var playing: Boolean = false
    private var idleColor: Int = ThemeColors.resolveAttr(context, android.R.attr.textColorHint)
    private var playingColor: Int = ThemeColors.resolveAttr(context, R.attr.colorOnPrimary)

    init {
        movementMethod = LinkMovementMethod.getInstance() // for clicking the icon
        highlightColor = Color.TRANSPARENT // disable highlight color

        // This runs after the field initializers above, so these fixed colors replace the
        // theme-resolved idle and playing tints.
        idleColor = getColor(context, R.color.black_54)
        playingColor = getColor(context, R.color.blue)
    }

    val scale = 1.1f

    fun setAudioText(text: CharSequence) {
        applyText(this, text)
    }

    /**
     * Example: with playing true this gives the pause drawable tinted with the blue color; with
     * playing false it gives the volume drawable tinted black_54.
     */
    private fun createIconSpan(): TintedImageSpan? =
        (if (playing) playingIcon else idleIcon)?.let {
            TintedImageSpan(it).apply { this.scale = this@AudioTextView.scale; tint = if (playing) playingColor else idleColor }
        }

    /**
     * Invalidating the whole view makes each frame of an animated icon inside the span get
     * redrawn.
     */
    override fun invalidateDrawable(drawable: Drawable) {
        super.invalidateDrawable(drawable)
        invalidate()
    }

    private fun refreshIconSpan() {
        val spannable = (text as? Spannable) ?: return
        // The old span is removed before a new one is added, so the first character never carries
        // two icons.
        spannable.removeSpan(iconSpan)

        if (length() == 0) return

        iconSpan = createIconSpan().apply {
            spannable.setSpan(this, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        (iconSpan?.drawable as? Animatable)?.let {
            if (playing) it.start() else it.stop()
        }

        invalidate()
    }

    override fun onDetachedFromWindow() {
        (iconSpan?.drawable as? Animatable)?.stop()
        // Clearing the callback stops the drawable from invalidating this view once it is
        // detached.
        iconSpan?.drawable?.callback = null
        super.onDetachedFromWindow()
    }

    fun setPlaying(value: Boolean) {
        // If the state has not changed, the method returns early, so the span is not rebuilt and
        // the animation is not restarted.
        if (playing == value) return
        playing = value
        refreshIconSpan()
    }

    companion object {
        @JvmStatic
        fun applyText(view: AudioTextView, text: CharSequence) {
            // two leading no-break spaces; the first one carries the icon and touch spans
            val audioText = SpannableStringBuilder()
                .append('\u00a0')
                .append('\u00a0')
                .append(text)

            // BufferType.SPANNABLE makes the stored text a Spannable, so the casts below and in
            // refreshIconSpan succeed.
            view.setText(audioText, TextView.BufferType.SPANNABLE)

            (view.text as? Spannable)?.let { spannable ->
                if (view.length() == 0) return@let

                view.iconSpan = view.createIconSpan()
                view.touchSpan = TouchSpan(view)

                spannable.setSpan(view.iconSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(view.touchSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // This replaces the icon span just set with a fresh one and starts or stops its
            // animation to match the current playing state.
            view.refreshIconSpan()

            view.listener = null
        }
    }
}
