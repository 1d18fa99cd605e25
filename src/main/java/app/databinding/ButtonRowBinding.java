/*
 * Groups the views of a two-button row: a ViewGroup container, a ThreeDButton as the primary
 * button, a MaterialButton as the secondary button, and a LottieAnimationView held as the divider.
 * bind() looks up each one by ID under an already inflated root and hands all four to the
 * constructor in that order.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import ir.caldenix.R;

import ir.caldenix.core.ui.button.ThreeDButton;

public final class ButtonRowBinding {
  @NonNull
  public final ViewGroup container;
  @NonNull
  public final ThreeDButton primaryButton;
  @NonNull
  public final MaterialButton secondaryButton;
  @NonNull
  public final LottieAnimationView divider;

  public ButtonRowBinding(@NonNull ViewGroup container, @NonNull ThreeDButton primaryButton, @NonNull MaterialButton secondaryButton, @NonNull LottieAnimationView divider) {
    this.container = container;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.divider = divider;
  }

  /** Looks up the row's views in an inflated itemview_two_button_theme layout. */
  @NonNull
  public static ButtonRowBinding bind(@NonNull View root) {
    // Each generic findViewById result is inferred to the type of the matching constructor
    // parameter. A view of another class under one of these IDs therefore fails with
    // ClassCastException at this call.
    return new ButtonRowBinding(root.findViewById(R.id.container), root.findViewById(R.id.primary_button),
        root.findViewById(R.id.secondary_button), root.findViewById(R.id.divider));
  }
}
