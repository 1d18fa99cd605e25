/*
 * Wraps the profile header's views. bind() casts the given root to LinearLayout, and the private
 * constructor then finds avatar, title and editProfile by id once, so each later access is a field
 * read.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

import ir.caldenix.R;

/** Views of the profile header (layout view_profile_header): avatar, nickname and edit button. */
public final class ProfileHeaderBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ImageView avatar;
  @NonNull
  public final TextView title;
  @NonNull
  public final MaterialButton editProfile;

  /**
   * An id missing under root leaves its field null, because findViewById returns null for it.
   */
  private ProfileHeaderBinding(@NonNull LinearLayout root) {
    this.root = root;
    avatar = root.findViewById(R.id.avatar);
    title = root.findViewById(R.id.title);
    editProfile = root.findViewById(R.id.editProfile);
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View root) {
    return new ProfileHeaderBinding((LinearLayout) root);
  }
}
