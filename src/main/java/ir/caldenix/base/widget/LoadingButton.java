/*
 * Button that can swap its icon for a spinning progress drawable while loading and put the
 * previous icon back afterwards. setLoading saves the icon, icon size and gravity before showing
 * the spinner and restores them when loading ends. The spinner is created once and reused.
 */
package ir.caldenix.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import progress.ProgressDrawable;

import com.google.android.material.button.MaterialButton;
import ir.caldenix.R;

public class LoadingButton extends MaterialButton {

  public ProgressDrawable progressDrawable;

  public boolean loading = false;

  public Drawable savedIcon;

  public int savedIconSize;

  private int savedIconGravity;

  /**
   * Created lazily on first use and started once. Its white color is replaced by the current text
   * color each time loading starts.
   */
  private ProgressDrawable getProgressDrawable() {
    if (progressDrawable == null) {
      progressDrawable = new ProgressDrawable(getContext());
      progressDrawable.setColor(Color.WHITE);
      progressDrawable.setStyle(ProgressDrawable.DEFAULT);
      progressDrawable.start();
    }
    return progressDrawable;
  }

  public LoadingButton(Context context) {
    super(context);
    // When text is present, the icon padding is set to minus the spinner size. setText repeats
    // this, and empty text leaves the padding as it was.
    if (getText().length() > 0) {
      setIconPadding(-getResources().getDimensionPixelSize(R.dimen.loading_icon_size));
    }
  }

  public LoadingButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (getText().length() > 0) {
      setIconPadding(-getResources().getDimensionPixelSize(R.dimen.loading_icon_size));
    }
  }

  public boolean isLoading() {
    return loading;
  }

  public void setLoading(boolean loading) {
    // Returning on an unchanged state keeps a second setLoading(true) from saving the spinner over
    // the real icon.
    if (this.loading == loading) {
      return;
    }
    this.loading = loading;
    if (this.loading) {
      savedIcon = getIcon();
      savedIconSize = getIconSize();
      savedIconGravity = getIconGravity();
      setIconSize(getResources().getDimensionPixelSize(R.dimen.loading_icon_size));
      // End gravity places the spinner after the text.
      setIconGravity(ICON_GRAVITY_END);
      ProgressDrawable progressDrawable = getProgressDrawable();
      progressDrawable.setColor(getCurrentTextColor());
      setIcon(progressDrawable);
    } else {
      setIcon(savedIcon);
      setIconSize(savedIconSize);
      setIconGravity(savedIconGravity);
    }
  }

  @Override
  public final void setText(CharSequence text, TextView.BufferType type) {
    super.setText(text, type);
    if (getText().length() > 0) {
      setIconPadding(-getResources().getDimensionPixelSize(R.dimen.loading_icon_size));
    }
  }
}
