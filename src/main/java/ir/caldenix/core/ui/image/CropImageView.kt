/*
 * Scales the image to fill the padded area while keeping its proportions, cropping the side that
 * overflows, and cropType picks which part of that side stays visible. The result is written to
 * imageMatrix, which is why the scale type is forced to MATRIX. The matrix is recomputed on
 * cropType changes, in setFrame and after layout, and nothing is done until the view has a
 * non-zero padded area.
 */
package ir.caldenix.core.ui.image

import android.content.Context
import android.util.AttributeSet
import ir.caldenix.core.R

class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AspectRatioImageView(context, attrs, 0) {


    enum class CropType {
        CENTER,
        TOP_CENTER,
        BOTTOM_CENTER
    }

    /**
     * Setting the same type again skips the matrix work.
     */
    var cropType = CropType.CENTER
        set(value) {
            if (field == value) {
                return
            }

            field = value
            updateImageMatrix()
            invalidate()
        }

    init {

        // The current value serves as the default. The stored int indexes CropType.entries, so it
        // must be 0, 1 or 2.
        cropType.also { type ->
            context.obtainStyledAttributes(attrs, R.styleable.cropImage, 0, 0)
                .apply {

                    cropType = getInt(
                        R.styleable.cropImage_ci_cropType,
                        type.ordinal
                    ).let { CropType.entries[it] }

                }
                .recycle()
        }

        // Only MATRIX makes the view use the imageMatrix set below.
        scaleType = ScaleType.MATRIX
    }

    private fun updateImageMatrix() {
        val image = drawable ?: return
        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom

        if (availableWidth == 0 || availableHeight == 0)
            return

        val intrinsicWidth = image.intrinsicWidth.toFloat()
        val intrinsicHeight = image.intrinsicHeight.toFloat()

        // Returns, keeping the previous matrix, when each side either has no intrinsic size or
        // already matches the area.
        if ((intrinsicWidth < 0 || availableWidth.toFloat() == intrinsicWidth) &&
            (intrinsicHeight < 0 || availableHeight.toFloat() == intrinsicHeight)
        ) {
            return
        }

        val dx: Float
        val dy: Float
        val scale: Float
        var matrix = imageMatrix

        // Compares aspect ratios by cross-multiplying. For an image of 200x100 in a 100x100 area,
        // ratioX is 20000 and ratioY is 10000, so the image is wider, the scale is 1 and the width
        // is cropped.
        val ratioX = intrinsicWidth * availableHeight.toFloat()
        val ratioY = availableWidth.toFloat() * intrinsicHeight
        if (ratioX > ratioY) {
            scale = availableHeight / intrinsicHeight

            // crop remaining width
            dx = when (cropType) {
                CropType.CENTER -> (availableWidth - intrinsicWidth * scale) * 0.5f
                CropType.TOP_CENTER -> 0f
                // Continuing the example, CENTER gives dx -50, TOP_CENTER keeps the left edge and
                // BOTTOM_CENTER gives dx -100, keeping the right edge.
                CropType.BOTTOM_CENTER -> availableWidth - intrinsicWidth * scale
            }
            dy = 0f
        } else {
            scale = availableWidth / intrinsicWidth

            // crop remaining height
            dx = 0f
            // A taller image is cropped vertically. For 100x200 in 100x100, the scale is 1 and
            // CENTER gives dy -50.
            dy = when (cropType) {
                CropType.CENTER -> (availableHeight - intrinsicHeight * scale) * 0.5f
                CropType.TOP_CENTER -> 0f
                CropType.BOTTOM_CENTER -> availableHeight - intrinsicHeight * scale
            }
        }

        // The translate is applied after the scale, so dx and dy are in view pixels.
        matrix.setScale(scale, scale, 0F, 0F)
        matrix.postTranslate(dx, dy)

        imageMatrix = matrix
    }

    final override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        updateImageMatrix()
    }

    /**
     * Runs before the new frame is applied, and onLayout repeats the work once the new size is in
     * place.
     */
    final override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        updateImageMatrix()
        return super.setFrame(l, t, r, b)
    }


}
