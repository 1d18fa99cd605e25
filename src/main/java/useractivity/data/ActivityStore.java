package useractivity.data;

import model.ActivitySummary;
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

    ActivitySummary getSummary(Day from, Day to);

    DayActivityTotals getDayActivity(Day day);

    List<DayActivityTotals> getDailyActivities(Day from, Day to);

}
