/*
 * Holds the profile form's views as one group. It performs no lookups: the public constructor
 * takes each view ready-made and stores it, and getRoot() hands back the LinearLayout root.
 */
package app.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;

import ir.caldenix.core.ui.button.ThreeDButton;

/**
 * Views of the profile form (layout profile_complete): nickname, gender, birth year, avatar with
 * its options button, the toolbar and the submit button. ProfileCompleteFragment looks them up and
 * builds this holder.
 */
public final class ProfileCompleteBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ThreeDButton submit;
  @NonNull
  public final TextInputEditText birthYear;
  @NonNull
  public final TextInputEditText gender;
  @NonNull
  public final TextInputEditText nickname;
  /**
   * As a ShapeableImageView, avatar exposes the Material shape and stroke settings without a cast.
   */
  @NonNull
  public final ShapeableImageView avatar;
  @NonNull
  public final MaterialButton showAvatarOptions;
  @NonNull
  public final MaterialToolbar topAppBar;

  /**
   * birthYear, gender and nickname are all TextInputEditText, so passing them in another order
   * compiles and silently swaps the fields; the expected order is birthYear, then gender, then
   * nickname.
   */
  public ProfileCompleteBinding(@NonNull LinearLayout root, @NonNull ThreeDButton submit,
      @NonNull TextInputEditText birthYear, @NonNull TextInputEditText gender,
      @NonNull TextInputEditText nickname, @NonNull ShapeableImageView avatar,
      @NonNull MaterialButton showAvatarOptions, @NonNull MaterialToolbar topAppBar) {
    this.root = root;
    this.submit = submit;
    this.birthYear = birthYear;
    this.gender = gender;
    this.nickname = nickname;
    this.avatar = avatar;
    this.showAvatarOptions = showAvatarOptions;
    this.topAppBar = topAppBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
