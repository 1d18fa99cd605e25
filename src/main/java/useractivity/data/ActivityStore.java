/*
 * Data-access contract for daily_activity rows: batch insert and delete, reads of all rows or one
 * day, clearing unsynced rows, and per-day totals.
 */
package useractivity.data;

import model.DailyActivity;
import model.DayActivityTotals;
import app.time.Day;

import java.util.List;

public interface ActivityStore {

    void insertAll(DailyActivity... activities);

    List<DailyActivity> getAllActivities();

    DailyActivity getActivity(Day day);

    void delete(DailyActivity... activities);

    void clearUnsynced();

    DayActivityTotals getDayActivity(Day day);

}
