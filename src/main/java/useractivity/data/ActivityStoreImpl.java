package useractivity.data;

import app.ui.actions.DispatchingLambda;
import app.convert.DateConverters;
import app.convert.DurationConverters;
import dbutil.DbRunner;
import ir.caldenix.useractivity.data.datasource.db.ActivityDatabase_Impl;
import app.listeners.SyncStateCallback;
import model.ActivitySummary;
import model.DailyActivity;
import model.DayActivityTotals;
import app.profile.ProfileLoadFunction;
import app.content.store.SyncAndActivityTask;
import app.time.Day;

import java.util.List;

public final class ActivityStoreImpl implements ActivityStore {

    public final ActivityDeleteAdapter deleteAdapter;
    public final ActivityDatabase_Impl database;
    public final DurationConverters dayConverter;
    public final DateConverters dateConverter;

    public final ActivityInsertAdapter insertAdapter;

    public ActivityStoreImpl(final ActivityDatabase_Impl database) {
        this.dayConverter = new DurationConverters();
        this.dateConverter = new DateConverters();
        this.database = database;
        this.insertAdapter = new ActivityInsertAdapter(this);
        this.deleteAdapter = new ActivityDeleteAdapter(this);
    }


    @Override
    public void insertAll(final DailyActivity... activities) {
        DbRunner.perform(
                this.database,
                false,
                true,
                new SyncStateCallback(3, this, activities));
    }

    @Override
    public List<DailyActivity> getAllActivities() {
        return (List<DailyActivity>) DbRunner.perform(
                this.database,
                true,
                false,
                new DispatchingLambda(this, 5));
    }

    @Override
    public DailyActivity getActivity(final Day day) {
        return (DailyActivity) DbRunner.perform(
                this.database,
                true,
                false,
                new SyncAndActivityTask(3, this, day));
    }

    @Override
    public void delete(final DailyActivity... activities) {
        DbRunner.perform(
                this.database,
                false,
                true,
                new ActivityBatchOperation(this, activities, 0));
    }

    @Override
    public void clearUnsynced() {
        DbRunner.perform(
                this.database,
                false,
                true,
                new ClearUnsyncedTransaction());
    }

    @Override
    public ActivitySummary getSummary(final Day from, final Day to) {
        return (ActivitySummary) DbRunner.perform(
                this.database,
                true,
                false,
                new ActivityQuery(this, from, to, 0));
    }

    @Override
    public DayActivityTotals getDayActivity(final Day day) {
        return (DayActivityTotals) DbRunner.perform(
                this.database,
                true,
                false,
                new ProfileLoadFunction(2, this, day));
    }

    @Override
    public List<DayActivityTotals> getDailyActivities(final Day from, final Day to) {
        return (List<DayActivityTotals>) DbRunner.perform(
                this.database,
                true,
                false,
                new DailyActivityRangeQuery(this, from, to));
    }

}
