/*
 * Binds the seven day slots of the streak week in order, each through StreakDayBinding, so day1 to
 * day7 match ids day_1 to day_7.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

import ir.caldenix.R;

/** The seven day slots of the streak week, day_1 to day_7 in order. */
public final class StreakWeekBinding {
  @NonNull
  public final StreakDayBinding day1;
  @NonNull
  public final StreakDayBinding day2;
  @NonNull
  public final StreakDayBinding day3;
  @NonNull
  public final StreakDayBinding day4;
  @NonNull
  public final StreakDayBinding day5;
  @NonNull
  public final StreakDayBinding day6;
  @NonNull
  public final StreakDayBinding day7;

  /**
   * Takes the seven-element array filled by bind; index i holds the slot of id day_(i+1).
   */
  private StreakWeekBinding(StreakDayBinding[] days) {
    this.day1 = days[0];
    this.day2 = days[1];
    this.day3 = days[2];
    this.day4 = days[3];
    this.day5 = days[4];
    this.day6 = days[5];
    this.day7 = days[6];
  }

  @NonNull
  public static StreakWeekBinding bind(@NonNull View root) {
    int[] ids = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};
    StreakDayBinding[] days = new StreakDayBinding[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // Each slot is found in the whole tree, then StreakDayBinding searches only inside it, so
      // the seven slots can reuse the same icon and day_text ids.
      View day = root.findViewById(ids[i]);
      if (day == null) {
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(ids[i]));
      }
      days[i] = StreakDayBinding.bind(day);
    }
    return new StreakWeekBinding(days);
  }
}
