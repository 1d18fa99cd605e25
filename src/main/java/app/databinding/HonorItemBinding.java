/*
 * Holds the icon, title and subtitle of an AppHonorsActivity.HonorsItemView row. bind() finds the
 * three children by ID inside the given row. The constructor also takes the row itself but keeps
 * only the children.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ir.caldenix.R;
import ir.caldenix.core.ui.text.AppTextView;
import ir.caldenix.ui.AppHonorsActivity;

public final class HonorItemBinding {
  @NonNull
  public final ImageView icon;
  @NonNull
  public final TextView title;
  @NonNull
  public final AppTextView subtitle;

  public HonorItemBinding(@NonNull AppHonorsActivity.HonorsItemView rootView, @NonNull ImageView icon, @NonNull TextView title, @NonNull AppTextView subtitle) {
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
  }

  /** Binds the children that honor_item put into [rootView]. */
  @NonNull
  public static HonorItemBinding bind(@NonNull AppHonorsActivity.HonorsItemView rootView) {
    // Each findViewById result is typed by the matching constructor parameter. A child of another
    // class under one of these IDs therefore throws ClassCastException.
    return new HonorItemBinding(rootView, rootView.findViewById(R.id.icon), rootView.findViewById(R.id.title),
        rootView.findViewById(R.id.subtitle));
  }
}
