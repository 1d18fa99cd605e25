/*
 * Decodes per-bar amplitude samples for an audio path and time range on a background coroutine and
 * draws them as bars mirrored around the vertical centre. Bars before the progress percentage use
 * the indicator colour. load only stores the request. Decoding starts once the view has a width,
 * through load, onSizeChanged or onAttachedToWindow, with one sample per bar slot. Detaching
 * cancels the decode scope, and a later attach builds a new one. When seekEnabled is set, touches
 * move progress and report a position to the listener.
 */
package ir.caldenix.core.ui.waveform

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.resources2.StyleableAttrs
import waveform.decodeWaveform
import ir.caldenix.R

class WaveFormView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs, R.attr.waveFormViewStyle) {

    val barColor: ColorStateList
    val indicatorColor: ColorStateList
    val barWidth: Float
    val barSpacing: Float
    val barCornerRadius: Float
    private val barRect = RectF()
    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val unplayedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    private var waveformSamples = IntArray(0)
    /**
     * Percent from 0 to 100. Out-of-range values are clamped, and every set triggers a redraw.
     */
    var progress = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }
    private var audioPath: String? = null
    private var startMs = 0L
    private var endMs = -1L
    /**
     * Taken from the decode result. It stays 0 until a decode finishes, so earlier seeks report
     * position 0.
     */
    var durationMs = 0L
        private set
    /**
     * Created on first decode and dropped on detach, so a job never outlives the window
     * attachment.
     */
    private var decodeScope: CoroutineScope? = null
    private var decodeJob: Job? = null
    private var positionListener: ((Long, Boolean) -> Unit)? = null
    var seekEnabled: Boolean = false

    init {
        // Attribute indices follow the order of the styleable array
        val array = context.obtainStyledAttributes(
            attrs,
            StyleableAttrs.attrsU,
            R.attr.waveFormViewStyle,
            R.style.Widget_App_WaveForm
        )
        barColor = array.getColorStateList(0) ?: ColorStateList.valueOf(0xFF888888.toInt())
        indicatorColor = array.getColorStateList(4) ?: ColorStateList.valueOf(Color.BLUE)
        barWidth = array.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics))
        barSpacing = array.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics))
        barCornerRadius = array.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics))
        array.recycle()
        playedPaint.color = indicatorColor.defaultColor
        unplayedPaint.color = barColor.defaultColor
    }

    fun load(audioPath: String, startMs: Long, endMs: Long) {
        this.audioPath = audioPath
        this.startMs = startMs
        this.endMs = endMs
        // Before layout the width is 0. The decode then waits for onSizeChanged or
        // onAttachedToWindow, which use the stored fields.
        if (width <= 0) return
        decodeAsync()
    }

    private fun decodeAsync() {
        val path = this.audioPath ?: return
        val viewWidth = width
        if (viewWidth <= 0) return

        // One sample per bar slot: a width of 400 with bar width 4 and spacing 4 requests 50
        // samples.
        val sampleCount = (viewWidth / (barWidth + barSpacing)).toInt()
        if (sampleCount <= 0) return

        // Cancels any earlier decode so its result cannot overwrite the newer one.
        decodeJob?.cancel()
        val scope = decodeScope ?: run {
            val newScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            decodeScope = newScope
            newScope
        }

        decodeJob = scope.launch {
            val start = startMs
            val end = endMs
            val result = withContext(Dispatchers.IO) {
                decodeWaveform(sampleCount, path, start, end)
            }
            // Skips publishing when the job was cancelled during decoding. Results are written on
            // the main thread because onDraw reads these fields.
            if (isActive) {
                withContext(Dispatchers.Main) {
                    waveformSamples = result.waveform
                    durationMs = result.durationMs
                    invalidate()
                }
            }
        }
    }

    /**
     * Width of the last decode that size or attach events triggered, so a size change to the same
     * width does not decode again. Reset on detach so reattaching decodes once more.
     */
    private var lastWidth = 0

    // Maps a touch x-coordinate to progress and reports the matching position
    fun seekToX(x: Float) {
        // A touch at x = 150 on a 300 px view gives fraction 0.5, so progress is 50 and the
        // reported position is durationMs / 2.
        val fraction = (x / width).coerceIn(0f, 1f)
        progress = (fraction * 100).toInt()
        positionListener?.invoke((fraction * durationMs).toLong(), true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reattaching needs a fresh decode, because detaching cancelled the scope.
        if (width <= 0 || audioPath == null) return
        lastWidth = width
        decodeAsync()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        decodeJob?.cancel()
        decodeScope?.cancel()
        // Cleared so the next decodeAsync builds a new scope instead of launching into the
        // cancelled one.
        decodeScope = null

        lastWidth = 0
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (waveformSamples.isEmpty()) return

        val centerY = height / 2f
        val maxAmplitude = waveformSamples.maxOrNull() ?: return
        if (maxAmplitude <= 0) return
        // The tallest sample reaches 90% of half the height. For a height of 100 and a maximum of
        // 500, scale is 0.09, so a sample of 250 becomes a bar 45 px tall.
        val scale = (height / 2f) * 0.9f / maxAmplitude
        val totalBars = waveformSamples.size
        val totalWidth = totalBars * barWidth + (totalBars - 1) * barSpacing
        var left = (width - totalWidth) / 2f
        // Progress 50 across 50 bars gives index 25, so bars 0 to 24 use the played paint.
        val progressIndex = ((progress / 100f) * totalBars).toInt()

        for (i in 0 until totalBars) {
            // barHeight is a half-height because the rectangle spans centerY ± barHeight, and the
            // 2 px floor keeps silent samples visible as 4 px bars.
            val barHeight = maxOf(2f, waveformSamples[i] * scale)
            barRect.set(left, centerY - barHeight, left + barWidth, centerY + barHeight)
            val paint = if (i < progressIndex) playedPaint else unplayedPaint
            canvas.drawRoundRect(barRect, barCornerRadius, barCornerRadius, paint)
            left += barWidth + barSpacing
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0 || w == lastWidth || audioPath == null) return
        lastWidth = w
        decodeAsync()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!seekEnabled) return super.onTouchEvent(event)
        // Returns false while nothing is decoded, so the gesture is not consumed.
        if (waveformSamples.isEmpty()) return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a parent such as a scrolling container from taking over the drag once
                // seeking starts.
                parent.requestDisallowInterceptTouchEvent(true)
                seekToX(event.x)
            }
            MotionEvent.ACTION_MOVE -> seekToX(event.x)
            // Up and cancel are consumed without seeking, so the last move position stands.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {}
            else -> return super.onTouchEvent(event)
        }
        return true
    }

    /**
     * In this class the listener is only called from seekToX, always with isManual set to true.
     */
    fun setOnPositionChangeListener(listener: (position: Long, isManual: Boolean) -> Unit) {
        positionListener = listener
    }
}
