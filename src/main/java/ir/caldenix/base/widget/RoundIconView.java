/*
 * Card that draws one icon over its background, keeps its corner radius at half its height and can
 * fade its background color. The attributes set the tint, icon and padding fraction through the
 * same setters used at runtime. setIcon and setTint both go through updateTintedIcon, which keeps
 * one tinted wrapper per icon. onDraw prefers that wrapper over the plain icon.
 */
package ir.caldenix.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import attrs.Styleables;
import graphics.DrawableTints;
import resources.ResourceDrawables;

public class RoundIconView extends CardView {

  public Drawable icon;
  public Drawable tintedIcon;

  public float paddingPercentage;

  /**
   * A tint equal to DEFAULT_TINT (0) means the icon is drawn untinted.
   */
  public static final int DEFAULT_TINT = 0;
  public int tint = DEFAULT_TINT;

  public RoundIconView(Context context) {
    super(context);
    initAttributes(context, null);
  }

  public RoundIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs);
  }

  public final void initAttributes(Context context, AttributeSet attrs) {
    TypedArray attributes = context.obtainStyledAttributes(attrs,
        Styleables.ROUND_ICON_VIEW);
    setTint(attributes.getColor(2, DEFAULT_TINT));
    if (attributes.hasValue(0)) {
      setIcon(ResourceDrawables.getDrawable(context,
          attributes.getResourceId(0, -1)));
    }
    setPaddingPercentage(
        attributes.getFloat(1, 0));
    attributes.recycle();
  }

  public void setIcon(Drawable icon) {
    this.icon = icon;
    // Dropping the old wrapper makes updateTintedIcon wrap the new icon instead of re-tinting the
    // previous one.
    this.tintedIcon = null;
    updateTintedIcon();
  }

  public void setTint(int tint) {
    this.tint = tint;
    updateTintedIcon();
  }

  public void setPaddingPercentage(float paddingPercentage) {
    // The value is only stored; it shows at the next draw, which this setter does not request.
    this.paddingPercentage = paddingPercentage;
  }

  public final void updateTintedIcon() {
    if (tint == DEFAULT_TINT) {
      tintedIcon = null;
    } else if (icon != null) {
      // The wrapper is built once from a mutated icon, so the tint does not reach other users of
      // the same drawable state. It is kept until the icon changes or the tint returns to
      // DEFAULT_TINT.
      if (tintedIcon == null) {
        tintedIcon = DrawableTints.wrap(
            icon.mutate());
      }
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
    // The padding is a per-side fraction of the size and replaces the view's padding. Example: at
    // 0.25, a 48x48 view draws the icon in a 24x24 box offset by 12.
    if (paddingPercentage > 0) {
      int dw = (int) (getWidth() * paddingPercentage);
      int dh = (int) (getHeight() * paddingPercentage);
      canvas.translate(dw, dh);
      draw.setBounds(0, 0, getWidth() - (dw * 2), getHeight() - (dh * 2));
    } else {
      canvas.translate(getPaddingLeft(), getPaddingTop());
      draw.setBounds(0, 0, getWidth() - (getPaddingLeft() + getPaddingRight()),
          getHeight() - (getPaddingTop() + getPaddingBottom()));
    }
    draw.draw(canvas);
    canvas.restoreToCount(initialState);
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if ((h > 0) && (h != oldh)) {
      // Half the height fully rounds the short ends. Example: a height of 48 gives a radius of 24,
      // which makes a circle when the view is square.
      setRadius((float) (h / 2.0));
    }
  }

  public final void animateBackground(int color) {
    // Starts from the current default background color and interpolates in ARGB over 350 ms. Each
    // call starts its own animator.
    ValueAnimator valueAnimator = ValueAnimator.ofArgb(getCardBackgroundColor().getDefaultColor(),
        color);
    valueAnimator.addUpdateListener(
        animation -> setCardBackgroundColor((Integer) animation.getAnimatedValue()));
    valueAnimator.setDuration(350);
    valueAnimator.start();
  }
}
