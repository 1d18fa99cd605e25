/*
 * Draws a filled circle in the top-right corner of its bounds with a smaller icon centered inside
 * it. The circle's size depends only on the bounds' width, offsetX and offsetY shift it, and
 * badgeColor tints it, falling back to red when null.
 */
package ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class NotificationBadgeDrawable(): Drawable() {
	
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.FILL
	}
	
	var icon: Drawable? = null
	var badgeColor: Int? = null
		set(value) {
			field = value
			paint.color = value ?: defaultBadgeColor
			invalidateSelf()
		}
	var offsetX: Float = DEFAULT_OFFSET.toFloat()
	var offsetY: Float = DEFAULT_OFFSET.toFloat()
	private val defaultBadgeColor = Color.RED
	
	/**
	 * This runs during construction, so the paint starts red; setting badgeColor later recolors
	 * it.
	 */
	init {
		val badgeColor = badgeColor ?: defaultBadgeColor
		
		if (paint.color != badgeColor) {
			paint.color = badgeColor
			invalidateSelf()
		}
	}
	
	
	override fun draw(canvas: Canvas) {
		// Without an icon nothing is drawn, not even the circle.
		val icon = icon ?: return
		val w = bounds.width().toFloat()
		
		val radius = w * 0.36f
		val cx = w - radius + offsetX
		val cy = 0f + radius + offsetY
		
		canvas.drawCircle(cx, cy, radius, paint)
		
		val contentScale = 0.65f
		val iconRadius = radius * contentScale
		// For width 100 with zero offsets, the radius is 36, the center is (64, 36) and the icon
		// radius is 23.4, so after truncation the icon bounds are (40, 12, 87, 59).
		icon.setBounds(
			(cx - iconRadius).toInt(),
			(cy - iconRadius).toInt(),
			(cx + iconRadius).toInt(),
			(cy + iconRadius).toInt())
		icon.draw(canvas)
	}
	
	
	override fun setAlpha(alpha: Int) {
		// Setting badgeColor afterwards resets this alpha, since Paint.setColor also sets the
		// alpha.
		paint.alpha = alpha
		icon?.alpha = alpha
		invalidateSelf()
	}
	
	override fun setColorFilter(colorFilter: ColorFilter?) {
		paint.colorFilter = colorFilter
		icon?.colorFilter = colorFilter
		invalidateSelf()
	}
	
	@Suppress("DEPRECATION")
	override fun getOpacity(): Int {
		return PixelFormat.TRANSLUCENT
	}
	
	
	companion object {
		const val DEFAULT_OFFSET = 0
	}
}
