/*
 * Image view that paints one extra drawable over the image across the whole view, padding
 * included. The overlay is read once from a styled attribute at construction. It is loaded as a
 * drawable resource if that works and as a color otherwise; a color of 0 leaves no overlay.
 */
package ir.caldenix.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import attrs.Styleables;
import resources.ResourceDrawables;

public class OverlayImageView extends AppCompatImageView {

  public Drawable overlay;

  public OverlayImageView(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public OverlayImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public final void initAttributes(Context context, AttributeSet attrs) {
    TypedArray attributes = context.obtainStyledAttributes(attrs,
        Styleables.OVERLAY_IMAGE_VIEW);
    try {
      setOverlay(ResourceDrawables.getDrawable(context,
          attributes.getResourceId(0, -1)));
    } catch (Exception e) {
      // The overlay is not a drawable resource, fall back to a plain color
      int color = attributes.getColor(0, 0);
      if (color != 0) {
        setOverlay(new ColorDrawable(color));
      }
    }
    attributes.recycle();
  }

  private void setOverlay(Drawable drawable) {
    overlay = drawable;
  }

  @Override
  public final void onDraw(Canvas canvas) {
    // The image is drawn first, so the overlay lands on top. Its bounds are reset on each draw to
    // match the current size.
    super.onDraw(canvas);
    if (overlay != null) {
      overlay.setBounds(0, 0, getWidth(), getHeight());
      overlay.draw(canvas);
    }
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Keeps the overlay's bounds at the full view size whenever that size changes.
    if ((overlay != null) && ((w != oldw) || (h != oldh))) {
      overlay.setBounds(0, 0, w, h);
    }
  }
}
