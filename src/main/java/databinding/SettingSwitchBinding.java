/*
 * Holds the icon, title, value text and switch of a switch setting row. bind wraps an already
 * inflated root, and the private constructor finds each child by id once, so callers read final
 * fields afterwards.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.switchmaterial.SwitchMaterial;

import ir.caldenix.R;

/** Views of a switch setting row (layout setting_switch, merged into SettingSwitchView). */
public final class SettingSwitchBinding {
  @NonNull
  public final View root;
  @NonNull
  public final ImageView imgIcon;
  @NonNull
  public final TextView txtTitle;
  @NonNull
  public final TextView txtValue;
  @NonNull
  public final SwitchMaterial switchView;

  private SettingSwitchBinding(@NonNull View root) {
    this.root = root;
    imgIcon = root.findViewById(R.id.imgIcon);
    txtTitle = root.findViewById(R.id.txtTitle);
    txtValue = root.findViewById(R.id.txtValue);
    switchView = root.findViewById(R.id.switchView);
  }

  /**
   * Returns the same view as the public root field.
   */
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static SettingSwitchBinding bind(@NonNull View root) {
    return new SettingSwitchBinding(root);
  }
}
