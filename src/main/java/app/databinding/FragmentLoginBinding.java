/*
 * Inflates fragment_login and lets the private constructor look up each field's view inside the
 * root. The caller chooses whether the root is added to the parent. The root must be a
 * LinearLayout, or the cast in inflate throws ClassCastException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.R;
import ir.caldenix.base.widget.LoadingButton;

/**
 * Views of the login page (layout fragment_login): the mobile number field with its button, the
 * Google and guest buttons, the message above and the terms-of-use link.
 */
public final class FragmentLoginBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final MaterialToolbar toolbar;
  @NonNull
  public final TextView loginMessageText;
  @NonNull
  public final AppCompatEditText phoneInput;
  @NonNull
  public final LoadingButton loginButton;
  @NonNull
  public final LoadingButton googleButton;
  @NonNull
  public final LoadingButton guestButton;
  @NonNull
  public final TextView termOfUse;

  /**
   * The lookups happen here instead of in inflate, and each field holds whatever findViewById
   * returns for its ID under the given root.
   */
  private FragmentLoginBinding(@NonNull LinearLayout root) {
    this.root = root;
    toolbar = root.findViewById(R.id.toolbar);
    loginMessageText = root.findViewById(R.id.loginMessageText);
    phoneInput = root.findViewById(R.id.phoneInput);
    loginButton = root.findViewById(R.id.loginButton);
    googleButton = root.findViewById(R.id.googleButton);
    guestButton = root.findViewById(R.id.guestButton);
    termOfUse = root.findViewById(R.id.termOfUse);
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed for layout params only; attachToRoot is false, so adding the root is
    // left to the check below.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // The root is added only when the caller asks and a parent exists; a null parent with
    // attachToParent true leaves it detached.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // The cast happens before any lookup, so a root of another class fails here with
    // ClassCastException.
    return new FragmentLoginBinding((LinearLayout) root);
  }
}
