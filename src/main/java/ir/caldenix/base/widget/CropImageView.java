/*
 * Shows a drawable scaled to fill the padded content area with its aspect ratio kept, cropping the
 * side that overflows and aligning the crop by cropType. initAttributes reads the crop type and
 * switches the view to matrix scaling. updateImageMatrix then rebuilds the image matrix on layout,
 * on frame changes and whenever the crop type is set.
 */
package ir.caldenix.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import attrs.Styleables;

public class CropImageView extends RespectiveImageView {

  public enum CropType {
    CENTER,
    TOP_CENTER,
    BOTTOM_CENTER,
  }

  public CropType cropType = CropType.CENTER;

  public CropImageView(Context context) {
    super(context, null);
    initAttributes(context, null);
  }

  public CropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public final void updateImageMatrix() {
    Drawable drawable = getDrawable();
    if (drawable == null) {
      // Nothing to transform
      return;
    }

    int dw = getWidth() - getPaddingLeft() - getPaddingRight();
    int dh = getHeight() - getPaddingTop() - getPaddingBottom();
    if ((dw == 0) || (dh == 0)) {
      return;
    }

    // Drawables with no intrinsic size report negative values, so both tests fail and the matrix
    // is left unchanged. The matrix is also left alone when the drawable's size already equals the
    // content area.
    float drawableWidth = drawable.getIntrinsicWidth();
    float drawableHeight = drawable.getIntrinsicHeight();
    if (!(((drawableWidth >= 0) && (dw != drawableWidth)) || ((drawableHeight >= 0)
        && (dh != drawableHeight)))) {
      // No need to transform
      return;
    }

    float scale;
    float imageStartX;
    float imageStartY;
    // Comparing cross products picks the side to crop without dividing. Example: a 100x100 content
    // area and a 200x100 drawable give 20000 > 10000, so scale is 1. CENTER then gives imageStartX
    // = -50, BOTTOM_CENTER gives -100 (right edges flush) and TOP_CENTER gives 0. The scale is a
    // float division because drawableHeight is a float.
    if ((drawableWidth * dh > dw * drawableHeight)) {
      // Scale to fill the height and crop horizontally
      scale = dh / drawableHeight;
      switch (cropType) {
        case CENTER:
          imageStartX = (dw - (drawableWidth * scale)) * 0.5f;
          break;
        case BOTTOM_CENTER:
          imageStartX = dw - (drawableWidth * scale);
          break;
        default:
          imageStartX = 0;
          break;
      }
      imageStartY = 0;
    } else {
      // Scale to fill the width and crop vertically
      scale = dw / drawableWidth;
      imageStartX = 0;
      switch (cropType) {
        case CENTER:
          imageStartY = (dh - (drawableHeight * scale)) * 0.5f;
          break;
        case BOTTOM_CENTER:
          imageStartY = dh - (drawableHeight * scale);
          break;
        default:
          imageStartY = 0;
          break;
      }
    }
    Matrix matrix = getImageMatrix();
    // Scaling about the origin before translating keeps the offsets in view pixels, not drawable
    // pixels.
    matrix.setScale(scale, scale, 0, 0);
    matrix.postTranslate(imageStartX, imageStartY);
    setImageMatrix(matrix);
  }

  public final void initAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray attributes = context.getTheme()
          .obtainStyledAttributes(attrs, Styleables.CROP_IMAGE_VIEW,
              0, 0);
      try {
        // An ordinal outside the enum throws and is swallowed, which leaves cropType at CENTER.
        cropType = CropType.values()[attributes.getInt(37,
            CropType.CENTER.ordinal())];
      } catch (Exception ignored) {
      }
      attributes.recycle();
    }
    // The image matrix only takes effect in MATRIX scale type, so this is set even when no
    // attributes were given.
    setScaleType(ScaleType.MATRIX);
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    updateImageMatrix();
  }

  public void setCropType(CropType cropType) {
    this.cropType = cropType;
    updateImageMatrix();
    invalidate();
  }

  @Override
  public final boolean setFrame(int l, int t, int r, int b) {
    updateImageMatrix();
    return super.setFrame(l, t, r, b);
  }
}
