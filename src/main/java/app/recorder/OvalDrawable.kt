/*
 * Draws an antialiased oval in one colour that fills the drawable's bounds. Alpha and colour
 * filter are applied through the shared paint, and the oval rectangle is refreshed whenever the
 * bounds change.
 */
package app.recorder

import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class OvalDrawable(color: Int) : Drawable() {

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private val paint: Paint = Paint(1)
    private val bounds: RectF = RectF()
    /**
     * Kept so a new pulse can cancel the running one first, as PulseStartListener does.
     */
    var pulseAnimator: ObjectAnimator? = null

    init {
        paint.color = color
        paint.style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        canvas.drawOval(bounds, paint)
    }

    /**
     * -3 is PixelFormat.TRANSLUCENT, because the corners outside the oval are left undrawn.
     */
    override fun getOpacity(): Int = -3

    override fun onBoundsChange(bounds: Rect) {
        this.bounds.set(bounds)
        val width = this.bounds.width()
        val height = this.bounds.height()
    }

    /**
     * The pulse animator's "alpha" property calls this method, so each animation frame redraws
     * through invalidateSelf.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(filter: ColorFilter?) {
        paint.colorFilter = filter
        invalidateSelf()
    }
}
