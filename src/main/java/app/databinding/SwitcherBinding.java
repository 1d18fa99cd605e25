/*
 * Abstract data-binding class for view_calendar_day, holding an AppTextView title, a ViewSwitcher,
 * start and end ImageViews and a divider View. bind() passes the view to ViewDataBinding.bind with
 * that layout ID and a null component, then casts the result to SwitcherBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.caldenix.R;
import ir.caldenix.core.ui.text.AppTextView;

public abstract class SwitcherBinding extends ViewDataBinding {
  @NonNull
  public final AppTextView title;

  @NonNull
  public final ViewSwitcher switcher;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final View divider;

  public SwitcherBinding(DataBindingComponent c, View root, AppTextView title,
      ViewSwitcher switcher, ImageView startIcon, ImageView endIcon, View divider) {
    // 0 local fields, so the base tracks no observable data for this binding.
    super(c, root, 0);
    this.title = title;
    this.switcher = switcher;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.divider = divider;
  }

  public static SwitcherBinding bind(@NonNull View v) {
    return (SwitcherBinding) bind(null, v, R.layout.view_calendar_day);
  }
}
