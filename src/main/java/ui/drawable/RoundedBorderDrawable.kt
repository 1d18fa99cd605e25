/*
 * Draws a state-dependent rounded shape in three layers. First a border-colored fill, then the
 * background fill raised by shadowHeight so a border-colored strip shows beneath it, then a stroke
 * around the background. Colors come from two ColorStateLists, and onStateChange picks the
 * matching pair and redraws only when one changes. Alpha is kept in drawableAlpha and folded into
 * each color at draw time.
 */
package ui.drawable

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundedBorderDrawable(
	var backgroundColors: ColorStateList,
	var borderColors: ColorStateList,
	var cornerRadius: Float,
	var borderWidth: Float,
	var shadowHeight: Float
) : Drawable() {

	private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.FILL
	}

	private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		style = Paint.Style.STROKE
	}

	/**
	 * This field shadows Drawable's bounds property, so the drawable's own Rect is read with
	 * getBounds().
	 */
	private val bounds = RectF()
	private val strokeBounds = RectF()  // Separate RectF for stroke to avoid conflicts

	private var currentBackgroundColor = backgroundColors.defaultColor
	private var currentBorderColor = borderColors.defaultColor

	/**
	 * The fraction of shadowHeight cut from the bottom of the shadow layer; 0 lets that layer
	 * reach the bottom edge.
	 */
	var bottomInsetFactor: Float = 0f

	private var drawableAlpha = 255

	init {
		updateColors(state) // Apply initial colors
	}


	override fun draw(canvas: Canvas) {
		// 1. Draw the shadow (drawn at the bottom)
		bounds.set(getBounds())
		// With height 100, shadowHeight 8 and factor 0, the shadow fill spans 0 to 100 and the
		// background 0 to 92, leaving an 8-pixel strip. Factor 0.5 shrinks the strip to 92 to 96.
		bounds.bottom -= shadowHeight*bottomInsetFactor
		fillPaint.color = currentBorderColor
		// The alpha is set after the color because setting the color also replaces the alpha.
		// Color alpha 200 with drawableAlpha 128 gives 25600 / 255 = 100.
		fillPaint.alpha = Color.alpha(currentBorderColor) * drawableAlpha / 255
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint)

		// 2. Draw the background (inset to create the shadow effect)
		bounds.set(getBounds())
		bounds.bottom -= shadowHeight
		fillPaint.color = currentBackgroundColor
		fillPaint.alpha = Color.alpha(currentBackgroundColor) * drawableAlpha / 255
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint)

		// 3. Draw the border
		// Use separate rectangle for stroke
		// The stroke is drawn inset by half the border width so it stays within bounds
		strokeBounds.set(bounds)
		strokeBounds.inset(borderWidth / 2f, borderWidth / 2f)

		strokePaint.color = currentBorderColor
		strokePaint.alpha = Color.alpha(currentBorderColor) * drawableAlpha / 255
		strokePaint.strokeWidth = borderWidth
		// Adjust corner radius so outer edge of stroke matches fill corners
		val adjustedRadius = cornerRadius - borderWidth / 2f
		// With cornerRadius 12 and borderWidth 4, the stroke rect is inset by 2 and drawn with
		// radius 10, so the stroke's outer edge follows radius 12.
		canvas.drawRoundRect(strokeBounds, adjustedRadius, adjustedRadius, strokePaint)
	}

	override fun setAlpha(alpha: Int) {
		// The paint alphas set here are overwritten in draw, so drawableAlpha is the value that
		// counts.
		drawableAlpha = alpha
		fillPaint.alpha = alpha
		strokePaint.alpha = alpha
		invalidateSelf()
	}

	override fun setColorFilter(colorFilter: ColorFilter?) {
		fillPaint.colorFilter = colorFilter
		strokePaint.colorFilter = colorFilter
		invalidateSelf()
	}

	override fun getOpacity(): Int {
		return PixelFormat.TRANSLUCENT
	}

	override fun getAlpha(): Int {
		return drawableAlpha
	}

	// Support drawable state changes
	override fun isStateful(): Boolean {
		return true
	}

	override fun onStateChange(state: IntArray): Boolean {
		return updateColors(state)
	}

	fun updateColors(state: IntArray): Boolean {
		val newBg = backgroundColors.getColorForState(state, backgroundColors.defaultColor)
		val newBorder = borderColors.getColorForState(state, borderColors.defaultColor)

		// Returning true from onStateChange tells the framework that the appearance changed.
		return if (newBg != currentBackgroundColor || newBorder != currentBorderColor) {
			currentBackgroundColor = newBg
			currentBorderColor = newBorder
			invalidateSelf()
			true
		} else {
			false
		}
	}


	override fun getOutline(outline: Outline) {
		outline.setRoundRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, cornerRadius)
	}


	// ConstantState implementation
	class RoundedBorderState(
		val backgroundColor: ColorStateList,
		val borderColor: ColorStateList,
		val cornerRadius: Float,
		val borderWidth: Float,
		val shadowHeight: Float
	) : ConstantState() {

		override fun newDrawable(): Drawable {
			return RoundedBorderDrawable(backgroundColor, borderColor, cornerRadius, borderWidth, shadowHeight)
		}

		override fun getChangingConfigurations(): Int = 0
	}

	/**
	 * A drawable built from this state starts with bottomInsetFactor 0, full alpha and the colors
	 * for its own state.
	 */
	override fun getConstantState(): ConstantState {
		return RoundedBorderState(backgroundColors, borderColors, cornerRadius, borderWidth, shadowHeight)
	}
}
