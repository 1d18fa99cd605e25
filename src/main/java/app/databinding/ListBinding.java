/*
 * Inflates fragment_profile_login and exposes its views through final fields. root and rootLayout
 * point at the same LinearLayout, and the private constructor finds the toolbar, two
 * ListItemCardView items and a MaterialButton by ID. The constructor is private, so inflate() is
 * the only way to obtain a binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import ir.caldenix.R;
import ir.caldenix.uikit.widget.listitem.ListItemCardView;

/**
 * Views of the sign-in page of an account that has identities (layout fragment_profile_login): the
 * Google item (firstItem), the mobile item (secondItem) and the button for another way in (oneBtn).
 */
public final class ListBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final LinearLayout rootLayout;
  @NonNull
  public final MaterialToolbar toolbar;
  @NonNull
  public final ListItemCardView firstItem;
  @NonNull
  public final ListItemCardView secondItem;
  @NonNull
  public final MaterialButton oneBtn;

  private ListBinding(@NonNull LinearLayout root) {
    this.root = root;
    // rootLayout is an alias of root, not a separate view.
    this.rootLayout = root;
    toolbar = root.findViewById(R.id.toolbar);
    firstItem = root.findViewById(R.id.firstLoginMethodButton);
    secondItem = root.findViewById(R.id.secondLoginMethodButton);
    oneBtn = root.findViewById(R.id.loginFallbackButton);
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so a given parent still supplies layout params; attaching
    // happens below only when requested.
    View root = inflater.inflate(R.layout.fragment_profile_login, parent, false);
    // When attachToParent is true but parent is null, the view is left unattached instead of
    // failing.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // The layout root must be a LinearLayout, or this cast throws ClassCastException.
    return new ListBinding((LinearLayout) root);
  }
}
