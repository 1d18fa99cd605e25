/*
 * An image view that scales its drawable to cover the content area, padding excluded, and then
 * shifts it according to cropType. It draws through an image matrix. The matrix is recomputed on
 * layout, on frame changes and when the crop type is set.
 */
package ir.caldenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import res.StyleableIds;

public class CropImageView extends RespectiveImageView {

	public CropType cropType;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		cropType = CropType.CENTER;

		if (attrs != null) {
			final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.CropImageView, 0, 0);
			try {
				// The styled integer is used as a CropType ordinal. An out-of-range value throws,
				// the exception is ignored, and CENTER is kept.
				cropType = CropType.values()[a.getInt(37, cropType.ordinal())];
			} catch (Exception ignored) {}
			finally {
				a.recycle();
			}
		}

		setScaleType(ImageView.ScaleType.MATRIX);
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyCropMatrix();
	}

	@Override
	public final boolean setFrame(int l, int t, int r, int b) {
		// Runs before the new frame is applied, so it still sees the old size; onLayout applies
		// the matrix again with the new size.
		applyCropMatrix();
		return super.setFrame(l, t, r, b);
	}

	public void setCropType(CropType cropType) {
		this.cropType = cropType;
		applyCropMatrix();
		invalidate();
	}

	public final void applyCropMatrix() {
		if (getDrawable() == null) {
			return;
		}

		final int cWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		final int cHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		if (cWidth == 0 || cHeight == 0)
			return;

		final float bWidth = getDrawable().getIntrinsicWidth();
		final float bHeight = getDrawable().getIntrinsicHeight();

		// A negative intrinsic size means the drawable has none on that axis, and that axis is
		// treated as already fitting.
		final boolean widthUnscaled = bWidth < 0 || cWidth == bWidth;
		final boolean heightUnscaled = bHeight < 0 || cHeight == bHeight;

		if (widthUnscaled && heightUnscaled) {
			// No scaling
			return;
		}

		float scale;
		float dy = 0;
		float dx = 0;

		// Comparing cross products avoids division; it is true when the drawable is relatively
		// wider than the content. Example: content 200x100 with drawable 400x100 gives 40000 >
		// 20000, so scale is 1 and CENTER gives dx = -100.
		if (bWidth * cHeight > cWidth * bHeight) {
			// Fit by height
			scale = cHeight / bHeight;
			// In this branch BOTTOM_CENTER aligns the drawable's right edge, and TOP_CENTER leaves
			// dx at 0, aligning its left edge.
			switch (cropType) {
				case CENTER:
					dx = (cWidth - bWidth * scale) * 0.5f;
					break;
				case BOTTOM_CENTER:
					dx = cWidth - bWidth * scale;
					break;
			}
		} else {
			// Fit by width
			scale = cWidth / bWidth;
			// TOP_CENTER keeps dy at 0 and shows the top of the drawable; BOTTOM_CENTER shows the
			// bottom.
			switch (cropType) {
				case CENTER:
					dy = (cHeight - bHeight * scale) * 0.5f;
					break;
				case BOTTOM_CENTER:
					dy = cHeight - bHeight * scale;
					break;
			}
		}

		final Matrix matrix = getImageMatrix();
		matrix.setScale(scale, scale, 0, 0);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			invalidate();
		}
	}

	public enum CropType {
		CENTER, TOP_CENTER, BOTTOM_CENTER
	}
}
