/*
 * Operations on stored streak entries, found and deleted by Day or Date; StreakDaoImpl implements
 * them over the Room database.
 */
package app.streak3;

import app.time.Day;

import streakdata.StreakEntry;

import java.util.Date;
import java.util.List;

public interface StreakDao {
    void deleteBetween(Day rangeStart, Day rangeEnd);

    void insertAll(StreakEntry... streaks);

    StreakEntry getStreakOn(Day day);

    StreakEntry getStreakBefore(Day day);

    List<StreakEntry> getStreaksBetween(Day since, Day end);

    List<StreakEntry> getStreaksSince(Date date);

    void deleteAll();
}
