/*
 * Binds one day slot of the streak week: the slot view passed in becomes the container, and the
 * icon and day text are found inside it, failing with the name of the first one missing.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ir.caldenix.R;

/** Views of one day slot of the streak week (layout item_streak_day): its frame, icon and day number. */
public final class StreakDayBinding {
  @NonNull
  public final View container;
  @NonNull
  public final ImageView icon;
  @NonNull
  public final TextView dayText;

  private StreakDayBinding(@NonNull View container, @NonNull ImageView icon, @NonNull TextView dayText) {
    this.container = container;
    this.icon = icon;
    this.dayText = dayText;
  }

  @NonNull
  public static StreakDayBinding bind(@NonNull View root) {
    // id holds the last id tried, so the exception names the missing view: with icon found but
    // day_text absent, the message names day_text.
    int id = R.id.icon;
    ImageView icon = ViewBindings.findChildViewById(root, id);
    if (icon != null) {
      id = R.id.day_text;
      TextView dayText = ViewBindings.findChildViewById(root, id);
      if (dayText != null) {
        return new StreakDayBinding(root, icon, dayText);
      }
    }
    throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
  }
}
