/*
 * Card that draws a single icon on top of its own card drawing, optionally recolored. The icon and
 * tint come from styled attributes or from loadIcon and applyTint, and each of these rebuilds
 * tintedIcon through updateTintedIcon. onDraw draws the tinted copy when one exists and the plain
 * icon otherwise.
 */
package ir.caldenix.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import attrs.Styleables;
import graphics.DrawableTints;
import resources.ResourceDrawables;

import com.google.android.material.card.MaterialCardView;

public class IconView extends MaterialCardView {

  public Drawable icon;
  public Drawable tintedIcon;

  public float insetFraction = 0;

  /**
   * A tint of 0, the transparent color, means no tint. It is also the value used when the
   * attribute is absent.
   */
  public int tint = 0;

  public Drawable getIcon() {
    return icon;
  }

  public int getTint() {
    return tint;
  }

  public IconView(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public IconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public final void initAttributes(Context context, AttributeSet attrs) {
    TypedArray attributes = context.obtainStyledAttributes(attrs,
        Styleables.ICON_VIEW);
    tint = attributes.getColor(2, 0);
    if (attributes.hasValue(0)) {
      loadIcon(attributes.getResourceId(0, -1));
    }
    insetFraction = attributes.getFloat(1, 0);
    attributes.recycle();
  }

  public final void loadIcon(int iconId) {
    icon = ResourceDrawables.getDrawable(getContext(), iconId);
    updateTintedIcon();
  }

  public final void applyTint(int tint) {
    this.tint = tint;
    updateTintedIcon();
  }

  public final void updateTintedIcon() {
    // With a nonzero tint but no icon, any earlier tintedIcon is kept, though onDraw draws nothing
    // while icon is null.
    if (tint == 0) {
      tintedIcon = null;
    } else if (icon != null) {
      tintedIcon = DrawableTints.wrap(
          icon);
      DrawableTints.TintUtils.setTint(tintedIcon, tint);
    }
    invalidate();
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    Drawable draw = icon;
    if (draw == null) {
      return;
    }
    Drawable tintDraw = tintedIcon;
    if (tintDraw != null) {
      draw = tintDraw;
    }

    int initialState = canvas.getSaveCount();
    canvas.save();
    // The inset is a fraction of the view size taken on each side, and padding is then ignored.
    // Example: a 100x60 view at 0.2 gets dw 20, dh 12 and icon bounds of 60x36. Without an inset
    // the icon fills the padded area.
    if (insetFraction > 0) {
      int dw = (int) (getWidth() * insetFraction);
      int dh = (int) (getHeight() * insetFraction);
      canvas.translate(dw, dh);
      draw.setBounds(0, 0, getWidth() - (dw * 2), getHeight() - (dh * 2));
    } else {
      canvas.translate(getPaddingLeft(), getPaddingTop());
      draw.setBounds(0, 0, getWidth() - (getPaddingLeft() + getPaddingRight()),
          getHeight() - (getPaddingTop() + getPaddingBottom()));
    }
    draw.draw(canvas);
    // Restoring to the saved count undoes the translation before anything else is drawn on this
    // canvas.
    canvas.restoreToCount(initialState);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    setAlpha(enabled ? 1.0f : 0.38f);
  }
}
