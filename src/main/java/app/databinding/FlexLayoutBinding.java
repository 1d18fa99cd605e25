/*
 * Holds the root LinearLayout, its NestedScrollView and a FlexboxLayout in final fields. The
 * constructor also accepts a ThreeDButton but stores no field for it, so the button cannot be
 * reached through this binding.
 */
package app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexboxLayout;

import ir.caldenix.core.ui.button.ThreeDButton;

public final class FlexLayoutBinding {
  @NonNull
  public final LinearLayout rootLayout;
  @NonNull
  public final NestedScrollView scrollView;
  @NonNull
  public final FlexboxLayout flexLayout;

  public FlexLayoutBinding(@NonNull LinearLayout rootLayout, @NonNull ThreeDButton addButton, @NonNull NestedScrollView scrollView, @NonNull FlexboxLayout flexLayout) {
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.flexLayout = flexLayout;
  }
}
