/*
 * Inflates the streak screen, checks its toolbar, title, count and check group, then binds the
 * week day names and the seven day slots from the same root, so one object reaches every view of
 * the screen. Checks run in a fixed order and stop at the first missing view, and the nested
 * bindings throw their own errors naming their own ids.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import ir.caldenix.R;

/** Views of the streak screen (layout fragment_streak). */
public final class StreakScreenBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final MaterialToolbar toolbar;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView countText;
  @NonNull
  public final StreakWeekDaysBinding emptyState;
  @NonNull
  public final StreakWeekBinding panel;
  @NonNull
  public final LinearLayout checkGroup;

  private StreakScreenBinding(@NonNull LinearLayout root, @NonNull MaterialToolbar toolbar,
      @NonNull TextView titleText, @NonNull TextView countText, @NonNull StreakWeekDaysBinding emptyState,
      @NonNull StreakWeekBinding panel, @NonNull LinearLayout checkGroup) {
    this.root = root;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.countText = countText;
    this.emptyState = emptyState;
    this.panel = panel;
    this.checkGroup = checkGroup;
  }

  @NonNull
  public static StreakScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply layout params; attaching is done just below,
    // which relies on a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_streak, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // id is moved forward before each lookup, so the exception at the end names the view that was
    // missing.
    int id = R.id.toolbar;
    MaterialToolbar toolbar = ViewBindings.findChildViewById(root, id);
    if (toolbar != null) {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText != null) {
        id = R.id.count_text;
        TextView countText = ViewBindings.findChildViewById(root, id);
        if (countText != null) {
          id = R.id.check_group;
          LinearLayout checkGroup = ViewBindings.findChildViewById(root, id);
          if (checkGroup != null) {
            // The cast requires the layout's root to be a LinearLayout; the two nested binds run
            // left to right, day names before day slots, and only after the four views above were
            // found.
            return new StreakScreenBinding((LinearLayout) root, toolbar, titleText, countText,
                StreakWeekDaysBinding.bind(root), StreakWeekBinding.bind(root), checkGroup);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
  }
}
