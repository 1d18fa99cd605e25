/*
 * Room-backed implementation of ActivityStore. Each method runs its work synchronously on the
 * calling thread through DBUtil.performBlocking. The SQL itself lives in function objects from
 * ActivityStoreQueries or in ClearUnsyncedTransaction. The store owns the day and date converters
 * and the insert and delete adapters; the adapters read those converters back through their owner
 * reference when binding.
 */
package useractivity.data;

import androidx.room.util.DBUtil;
import app.convert.DateConverters;
import app.convert.DurationConverters;
import ir.caldenix.useractivity.data.datasource.db.ActivityDatabase_Impl;
import model.DailyActivity;
import model.DayActivityTotals;
import app.time.Day;

import java.util.List;

public final class ActivityStoreImpl implements ActivityStore {

    public final ActivityDeleteAdapter deleteAdapter;
    public final ActivityDatabase_Impl database;
    /**
     * Converts between Day and the millisecond longs stored in the day column; the adapters and
     * query functions share it.
     */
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
        // Writes pass false for read-only and true for in-transaction, so a whole batch of
        // activities is inserted in one transaction. Reads pass the reverse.
        DBUtil.performBlocking(
                this.database,
                false,
                true,
                ActivityStoreQueries.INSTANCE.insertAll(this, activities));
    }

    @Override
    public List<DailyActivity> getAllActivities() {
        return DBUtil.performBlocking(
                this.database,
                true,
                false,
                ActivityStoreQueries.INSTANCE.getAll());
    }

    @Override
    public DailyActivity getActivity(final Day day) {
        return DBUtil.performBlocking(
                this.database,
                true,
                false,
                ActivityStoreQueries.INSTANCE.getUnsynced(day));
    }

    @Override
    public void delete(final DailyActivity... activities) {
        DBUtil.performBlocking(
                this.database,
                false,
                true,
                ActivityStoreQueries.INSTANCE.delete(this, activities));
    }

    @Override
    public void clearUnsynced() {
        // Removes every row whose synced flag is 0 in a single write transaction.
        DBUtil.performBlocking(
                this.database,
                false,
                true,
                new ClearUnsyncedTransaction());
    }

    @Override
    public DayActivityTotals getDayActivity(final Day day) {
        return DBUtil.performBlocking(
                this.database,
                true,
                false,
                ActivityStoreQueries.INSTANCE.dayTotals(day));
    }

}
