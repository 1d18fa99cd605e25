/*
 * Binds an already inflated sync settings view: the root is cast to LinearLayout and kept private
 * behind getRoot, and the hint and four sync rows are found inside it by id.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ir.caldenix.R;
import ir.caldenix.uikit.widget.setting.SettingSyncView;

/** Views of sync_settings: the hint and one sync row each for course, glossary, reader and streak. */
public final class SyncSettingsBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView hint;
  @NonNull
  public final SettingSyncView course;
  @NonNull
  public final SettingSyncView glossary;
  @NonNull
  public final SettingSyncView reader;
  @NonNull
  public final SettingSyncView streak;

  private SyncSettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView hint,
      @NonNull SettingSyncView course, @NonNull SettingSyncView glossary,
      @NonNull SettingSyncView reader, @NonNull SettingSyncView streak) {
    this.rootView = rootView;
    this.hint = hint;
    this.course = course;
    this.glossary = glossary;
    this.reader = reader;
    this.streak = streak;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncSettingsBinding bind(@NonNull View rootView) {
    // The cast needs the root to be a LinearLayout; each field takes the view of the same-named
    // id, found anywhere in the root's tree, with no presence check here.
    return new SyncSettingsBinding((LinearLayout) rootView, rootView.findViewById(R.id.hint),
        rootView.findViewById(R.id.course), rootView.findViewById(R.id.glossary),
        rootView.findViewById(R.id.reader), rootView.findViewById(R.id.streak));
  }
}
