/*
 * Holds the views of the add-mobile sheet for the code that drives it. The public constructor only
 * stores the thirteen views it is given; nothing is looked up here. getSend() returns the same
 * object as requestCodeButton, so code using either name acts on one button.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import ir.caldenix.core.ui.button.LoadingButton;
import ir.caldenix.core.ui.button.ThreeDButton;
import ir.caldenix.core.ui.input.PinEntryEditText;
import ir.caldenix.core.ui.text.AppTextInputEditText;

/**
 * Views of the add-mobile sheet (layout register_mobile): page 0 of viewSwitcher asks for the number,
 * page 1 for the code sent to it.
 */
public final class RegisterMobileBinding {
  @NonNull
  public final LinearLayout root;
  /**
   * googleButton and resendButton are both LoadingButton, and requestCodeButton and
   * secondaryButton are both ThreeDButton. Within each pair, only the constructor order decides
   * which field gets which view.
   */
  @NonNull
  public final LoadingButton googleButton;
  @NonNull
  public final LoadingButton resendButton;
  @NonNull
  public final ThreeDButton requestCodeButton;
  @NonNull
  public final ThreeDButton secondaryButton;
  @NonNull
  public final View googleDivider;
  @NonNull
  public final AppTextInputEditText mobileInput;
  @NonNull
  public final PinEntryEditText codeInput;
  @NonNull
  public final ConstraintLayout contentLayout;
  /**
   * commentText, messageText and infoText share the TextView type, so the same ordering care
   * applies to them.
   */
  @NonNull
  public final TextView commentText;
  @NonNull
  public final TextView messageText;
  @NonNull
  public final TextView infoText;
  /**
   * A ViewSwitcher holds two children and shows one at a time; showNext() and showPrevious() move
   * between the number page and the code page.
   */
  @NonNull
  public final ViewSwitcher viewSwitcher;

  public RegisterMobileBinding(@NonNull LinearLayout root, @NonNull LoadingButton googleButton,
      @NonNull LoadingButton resendButton, @NonNull ThreeDButton requestCodeButton,
      @NonNull ThreeDButton secondaryButton, @NonNull View googleDivider,
      @NonNull AppTextInputEditText mobileInput, @NonNull PinEntryEditText codeInput,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView commentText,
      @NonNull TextView messageText, @NonNull TextView infoText, @NonNull ViewSwitcher viewSwitcher) {
    this.root = root;
    this.googleButton = googleButton;
    this.resendButton = resendButton;
    this.requestCodeButton = requestCodeButton;
    this.secondaryButton = secondaryButton;
    this.googleDivider = googleDivider;
    this.mobileInput = mobileInput;
    this.codeInput = codeInput;
    this.contentLayout = contentLayout;
    this.commentText = commentText;
    this.messageText = messageText;
    this.infoText = infoText;
    this.viewSwitcher = viewSwitcher;
  }

  /** The sheet's send button (it requests the code); a completed pin entry enables it again. */
  @NonNull
  public ThreeDButton getSend() {
    return requestCodeButton;
  }
}
