/*
 * Inflates fragment_profile, and the private constructor looks up every field's view inside the
 * root. The header rows are wrapped in a nested binding built by ProfileHeaderBinding.bind. Some
 * fields are aliases: rootLayout is the same object as root, and button is the same view as email.
 * The caller chooses whether the root is added to the parent.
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
import ir.caldenix.uikit.widget.setting.SettingSwitchView;
import ir.caldenix.uikit.widget.setting.SettingValueView;

/**
 * Views of the profile tab (layout fragment_profile): the header, the identity rows (mobile, Gmail
 * under both email and button, user id, referral code), reminder, sync, subscriptions, invoices,
 * invite, clear study history and logout.
 */
public final class FragmentProfileBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final LinearLayout rootLayout;
  @NonNull
  public final MaterialToolbar toolbar;
  @NonNull
  public final ProfileHeaderBinding header;
  @NonNull
  public final MaterialButton registerMobileButton;
  @NonNull
  public final MaterialButton loginByGoogle;
  @NonNull
  public final SettingValueView phoneNo;
  @NonNull
  public final SettingValueView email;
  @NonNull
  public final SettingValueView button;
  @NonNull
  public final SettingValueView upperCaldenixId;
  @NonNull
  public final SettingValueView codeInfo;
  @NonNull
  public final SettingSwitchView reminder;
  @NonNull
  public final SettingValueView sync;
  @NonNull
  public final SettingValueView subscriptionsView;
  @NonNull
  public final SettingValueView invoicesView;
  @NonNull
  public final SettingValueView inviteView;
  @NonNull
  public final SettingValueView input;
  @NonNull
  public final SettingValueView logout;

  private FragmentProfileBinding(@NonNull LinearLayout root) {
    this.root = root;
    // rootLayout is not a separate view; both fields refer to the inflated root.
    this.rootLayout = root;
    toolbar = root.findViewById(R.id.toolbar);
    // The header is looked up first and then handed to the nested binding, which receives whatever
    // findViewById returned.
    header = ProfileHeaderBinding.bind(root.findViewById(R.id.header));
    registerMobileButton = root.findViewById(R.id.registerMobileButton);
    loginByGoogle = root.findViewById(R.id.loginByGoogle);
    phoneNo = root.findViewById(R.id.phoneNo);
    email = root.findViewById(R.id.email);
    // No lookup happens for button; it reuses the email view, so a change made through either
    // field affects one and the same row.
    button = email;
    upperCaldenixId = root.findViewById(R.id.upperCaldenixId);
    codeInfo = root.findViewById(R.id.codeInfo);
    // reminder is the only SettingSwitchView here; every other row field is a SettingValueView.
    reminder = root.findViewById(R.id.reminder);
    sync = root.findViewById(R.id.sync);
    subscriptionsView = root.findViewById(R.id.subscriptionsView);
    invoicesView = root.findViewById(R.id.invoicesView);
    inviteView = root.findViewById(R.id.inviteView);
    input = root.findViewById(R.id.input);
    logout = root.findViewById(R.id.logout);
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated detached and against the parent only for layout params; the next check
    // decides whether to add it.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // The root must be a LinearLayout, because the constructor stores it both as root and as
    // rootLayout.
    return new FragmentProfileBinding((LinearLayout) root);
  }
}
