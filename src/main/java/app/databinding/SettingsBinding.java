package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ir.caldenix.R;
import ir.caldenix.core.ui.icon.IconView;
import ir.caldenix.core.ui.icon.MaterialIconView;
import ir.caldenix.core.ui.text.AppTextView;

/**
 * Views of layout settings: one story page, the item card on top, the lock badge below it, the
 * hint above and the title below.
 */
public final class SettingsBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final IconView topContainer;
  @NonNull
  public final MaterialIconView bottomContainer;
  @NonNull
  public final TextView header;
  @NonNull
  public final AppTextView footer;

  public SettingsBinding(@NonNull LinearLayout rootLayout, @NonNull IconView topContainer, @NonNull MaterialIconView bottomContainer, @NonNull TextView header, @NonNull AppTextView footer) {
    this.root = rootLayout;
    this.topContainer = topContainer;
    this.bottomContainer = bottomContainer;
    this.header = header;
    this.footer = footer;
  }

  /** The app menu's daily reminder row; null where the layout has none. */
  public View getBtnReminder() {
    return root.findViewById(R.id.btn_reminder);
  }

  /** The app menu's night mode switch; null where the layout has none. */
  public View getNightModeSwitch() {
    return root.findViewById(R.id.night_mode_switch);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View view) {
    return new SettingsBinding((LinearLayout) view, view.findViewById(R.id.topContainer),
        view.findViewById(R.id.bottomContainer), view.findViewById(R.id.header),
        view.findViewById(R.id.footer));
  }
}
