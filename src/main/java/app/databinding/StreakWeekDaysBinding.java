/*
 * Finds the seven week day name views in order, day_name_1 into day1 through day_name_7 into day7,
 * and fails on the first one missing.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import ir.caldenix.R;
import ir.caldenix.core.ui.text.AppTextView;

/** The seven week day names above the streak week, day_name_1 to day_name_7 in order. */
public final class StreakWeekDaysBinding {
  @NonNull
  public final AppTextView day1;
  @NonNull
  public final AppTextView day2;
  @NonNull
  public final AppTextView day3;
  @NonNull
  public final AppTextView day4;
  @NonNull
  public final AppTextView day5;
  @NonNull
  public final AppTextView day6;
  @NonNull
  public final AppTextView day7;

  /**
   * The array comes from bind and has seven entries, one per id, in id order.
   */
  private StreakWeekDaysBinding(AppTextView[] days) {
    this.day1 = days[0];
    this.day2 = days[1];
    this.day3 = days[2];
    this.day4 = days[3];
    this.day5 = days[4];
    this.day6 = days[5];
    this.day7 = days[6];
  }

  @NonNull
  public static StreakWeekDaysBinding bind(@NonNull View root) {
    int[] ids = {R.id.day_name_1, R.id.day_name_2, R.id.day_name_3, R.id.day_name_4, R.id.day_name_5, R.id.day_name_6, R.id.day_name_7};
    AppTextView[] days = new AppTextView[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The loop stops at the first gap: with day_name_3 missing, the first two are found, the
      // error names day_name_3 and later ids are never looked up.
      days[i] = ViewBindings.findChildViewById(root, ids[i]);
      if (days[i] == null) {
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
      }
    }
    return new StreakWeekDaysBinding(days);
  }
}
