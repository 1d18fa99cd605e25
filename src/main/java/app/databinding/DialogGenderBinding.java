/*
 * A plain holder for the four views of dialog_gender. The caller looks the views up and passes
 * them in, and each final field keeps the reference it was given.
 */
package app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.core.ui.button.ThreeDButton;

/**
 * Views of dialog_gender: the root layout, the two gender buttons and the submit button.
 */
public final class DialogGenderBinding {
  @NonNull
  public final LinearLayout rootLayout;
  @NonNull
  public final MaterialButton femaleButton;
  @NonNull
  public final MaterialButton maleButton;
  @NonNull
  public final ThreeDButton submitButton;

  /**
   * Does no lookups or checks; it only stores the references it receives.
   */
  public DialogGenderBinding(@NonNull LinearLayout rootLayout, @NonNull MaterialButton femaleButton,
      @NonNull MaterialButton maleButton, @NonNull ThreeDButton submitButton) {
    this.rootLayout = rootLayout;
    this.femaleButton = femaleButton;
    this.maleButton = maleButton;
    this.submitButton = submitButton;
  }
}
