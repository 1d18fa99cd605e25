package app.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.core.ui.button.ThreeDButton;

/**
 * Groups a row holding a 3D primary button, a material secondary button and a divider. All four
 * views are fixed at construction.
 */
public final class ButtonRowBinding {
  @NonNull
  public final ViewGroup container;
  @NonNull
  public final ThreeDButton primaryButton;
  @NonNull
  public final MaterialButton secondaryButton;
  @NonNull
  public final View divider;

  public ButtonRowBinding(@NonNull ViewGroup container, @NonNull ThreeDButton primaryButton, @NonNull MaterialButton secondaryButton, @NonNull View divider) {
    this.container = container;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.divider = divider;
  }
}
