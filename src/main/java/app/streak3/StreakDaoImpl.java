/*
 * Room-backed StreakDao. Each method builds a connection task, either its own class or one from
 * StreakDaoQueries, runs it with DBUtil.performBlocking and returns the task's result. The
 * converter fields are state shared with those tasks and adapters, which read them through their
 * dao reference to turn Day, Date and int arrays into column values.
 */
package app.streak3;

import androidx.room.util.DBUtil;

import ir.caldenix.streak.data.datasource.db.StreakDatabase_Impl;

import app.convert.DateConverters;
import app.convert.DurationConverters;
import convert.IntListConverter;

import app.time.Day;

import streakdata.StreakEntry;

import java.util.Date;
import java.util.List;

/**
 * Each call wraps its statement in a task run by DBUtil.performBlocking. Reads pass true, false and writes
 * pass false, true, so a new method should copy the pair of its kind.
 */
public final class StreakDaoImpl implements StreakDao {
    /**
     * Final, and set before this instance is handed to any adapter, so every task or adapter
     * holding the dao finds them set.
     */
    public final DurationConverters dayConverter;
    public final IntListConverter intListConverter;
    public final DateConverters dateConverter;
    public final StreakDatabase_Impl database;

    public final StreakInsertAdapter insertAdapter;

    public StreakDaoImpl(StreakDatabase_Impl database) {
        dayConverter = new DurationConverters();
        intListConverter = new IntListConverter();
        dateConverter = new DateConverters();

        this.database = database;
        this.insertAdapter = new StreakInsertAdapter(this);
        StreakDeleteAdapter deleteAdapter = new StreakDeleteAdapter(this);
    }

    @Override
    public final void deleteAll() {
        // Clears the whole streak table; unlike deleteBetween it takes no range.
        ClearStreaksTask clearStreaksTask = new ClearStreaksTask();
        DBUtil.performBlocking(database, false, true, clearStreaksTask);
    }

    @Override
    public final void deleteBetween(Day rangeStart, Day rangeEnd) {
        DBUtil.performBlocking(database, false, true, StreakDaoQueries.INSTANCE.deleteBetween(rangeStart, rangeEnd));
    }

    @Override
    public final List<StreakEntry> getStreaksSince(Date since) {
        return DBUtil.performBlocking(database, true, false, StreakDaoQueries.INSTANCE.streaksSince(this, since));
    }

    @Override
    public final void insertAll(StreakEntry... streaks) {
        DBUtil.performBlocking(database, false, true, StreakDaoQueries.INSTANCE.insertAll(this, streaks));
    }

    @Override
    public final StreakEntry getStreakOn(Day day) {
        StreakOnDayQuery getStreakOnTask = new StreakOnDayQuery(this, day);
        // The task returns a StreakEntry, or null when no streak covers the day, and the cast
        // passes that null through.
        return (StreakEntry) DBUtil.performBlocking(database, true, false, getStreakOnTask);
    }

    @Override
    public final StreakEntry getStreakBefore(Day day) {
        return DBUtil.performBlocking(database, true, false, StreakDaoQueries.INSTANCE.streakBefore(this, day));
    }

    @Override
    public final List<StreakEntry> getStreaksBetween(Day fromDay, Day toDay) {
        StreaksInRangeQuery getStreaksBetweenTask = new StreaksInRangeQuery(this, fromDay, toDay);
        // The task returns a list in every case, empty when no streak overlaps, so callers never
        // get null here.
        return (List<StreakEntry>) DBUtil.performBlocking(database, true, false, getStreaksBetweenTask);
    }
}
