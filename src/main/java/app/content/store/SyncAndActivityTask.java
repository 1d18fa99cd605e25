/*
 * Groups four separate callbacks behind one Function1, chosen by kind, with two stored Objects
 * whose types depend on the kind. Kinds 0 and 2 pass an array, with the given SQLiteConnection, to
 * a DAO adapter: a lesson insertAdapter or a book deleteAdapter. Kind 1 reacts to a WorkInfo by
 * toggling a SettingSyncView, and once the work is no longer running it launches
 * UpdateSyncTimeCoroutine in the fragment's view lifecycle scope. Any other kind reads one
 * unsynced daily_activity row for a Day. All casts happen in invoke, so a mismatched pair throws
 * ClassCastException only when the function runs.
 */
package app.content.store;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.work.WorkInfo;
import app.convert.DateConverters;
import app.convert.DurationConverters;
import app.data.dao.BookDaoImpl;
import app.data.entity.BookEntity;
import app.db.model.DbLesson;
import kotlin.jvm.functions.Function1;
import app.profile.SyncSettingsFragment;
import app.profile.UpdateSyncTimeCoroutine;
import app.time.Day;
import app.toast.ToastUtils;
import coroutines.CoroutineLauncher;
import dbutil.CursorColumns;
import ir.caldenix.uikit.widget.setting.SettingSyncView;
import kotlin.Unit;
import useractivity.data.ActivityStoreImpl;
import useractivity.model.DailyActivity;

public final class SyncAndActivityTask implements Function1 {
    /**
     * Chooses the branch: 0, 1 and 2 each have their own case, and every other value goes to the
     * daily activity read.
     */
    public final int kind;
    /**
     * Holds the receiver or view for the branch, in kind order: LessonDaoImpl, SettingSyncView,
     * BookDaoImpl, ActivityStoreImpl.
     */
    public final Object first;
    /**
     * Holds the payload for the branch, in kind order: DbLesson array, SyncSettingsFragment,
     * BookEntity array, Day.
     */
    public final Object second;

    public SyncAndActivityTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only kind 1 returns Unit. The database branches return null or the row found.
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                ((LessonDaoImpl) this.first).insertAdapter.insert((SQLiteConnection) obj, (DbLesson[]) this.second);
                return null;
            case 1:
                int iOrdinal = ((WorkInfo) obj).getState().ordinal();
                SettingSyncView settingSyncView = (SettingSyncView) this.first;
                // Ordinal 1 is the running state; any other state ends the syncing display.
                if (iOrdinal != 1) {
                    settingSyncView.setSyncing(false);
                    SyncSettingsFragment syncSettingsFragment = (SyncSettingsFragment) this.second;
                    // getViewLifecycleOwner throws IllegalStateException when the fragment has no
                    // view, so this branch relies on being called only while the view exists.
                    CoroutineLauncher.launch(ToastUtils.getLifecycleScope(syncSettingsFragment.getViewLifecycleOwner()), null, null, new UpdateSyncTimeCoroutine(syncSettingsFragment, null), 3);
                } else {
                    // While work is running only the indicator changes. Nothing is launched.
                    settingSyncView.setSyncing(true);
                }
                return unit;
            case 2:
                ((BookDaoImpl) this.first).deleteAdapter.handleMultiple((SQLiteConnection) obj, (BookEntity[]) this.second);
                return null;
            default:
                // Stays null when no row matches and is returned as is.
                DailyActivity dailyActivity = null;
                SQLiteStatement preparedStatementPrepare = ((SQLiteConnection) obj).prepare("SELECT * FROM daily_activity WHERE day = ? AND synced = ? LIMIT 1");
                try {
                    Day day = (Day) this.second;
                    ActivityStoreImpl activityStoreImpl = (ActivityStoreImpl) this.first;
                    DurationConverters durationConverters = activityStoreImpl.dayConverter;
                    durationConverters.getClass();
                    // The Day goes through DurationConverters.toMillis. A null result binds NULL,
                    // and day = NULL matches nothing, so the read then returns null.
                    Long lMillis = DurationConverters.toMillis(day);
                    if (lMillis == null) {
                        preparedStatementPrepare.bindNull(1);
                    } else {
                        preparedStatementPrepare.bindLong(1, lMillis.longValue());
                    }
                    // synced = 0 limits the read to unsynced rows. A synced row for the same day
                    // is never returned here.
                    preparedStatementPrepare.bindLong(2, 0L);
                    int columnIndex = CursorColumns.getColumnIndex(preparedStatementPrepare, "day");
                    int columnIndex2 = CursorColumns.getColumnIndex(preparedStatementPrepare, "synced");
                    int columnIndex3 = CursorColumns.getColumnIndex(preparedStatementPrepare, "study_time_spent");
                    int columnIndex4 = CursorColumns.getColumnIndex(preparedStatementPrepare, "glossary_time_spent");
                    int columnIndex5 = CursorColumns.getColumnIndex(preparedStatementPrepare, "word_review_time_spent");
                    int columnIndex6 = CursorColumns.getColumnIndex(preparedStatementPrepare, "book_reading_time_spent");
                    int columnIndex7 = CursorColumns.getColumnIndex(preparedStatementPrepare, "book_playing_time_spent");
                    int columnIndex8 = CursorColumns.getColumnIndex(preparedStatementPrepare, "practice_count");
                    int columnIndex9 = CursorColumns.getColumnIndex(preparedStatementPrepare, "word_review_count");
                    int columnIndex10 = CursorColumns.getColumnIndex(preparedStatementPrepare, "updated_at");
                    // With LIMIT 1 and a single step, at most one row is read.
                    if (preparedStatementPrepare.step()) {
                        // A NULL day column passes null to DurationConverters.toDuration instead
                        // of reading 0.
                        Day activityDay = DurationConverters.toDuration(preparedStatementPrepare.isNull(columnIndex) ? null : Long.valueOf(preparedStatementPrepare.getLong(columnIndex)));
                        // Any nonzero value reads as true, but the synced = 0 filter means a
                        // returned row always reads false here.
                        boolean z = ((int) preparedStatementPrepare.getLong(columnIndex2)) != 0;
                        long j = preparedStatementPrepare.getLong(columnIndex3);
                        long j2 = preparedStatementPrepare.getLong(columnIndex4);
                        long j3 = preparedStatementPrepare.getLong(columnIndex5);
                        long j4 = preparedStatementPrepare.getLong(columnIndex6);
                        long j5 = preparedStatementPrepare.getLong(columnIndex7);
                        int i = (int) preparedStatementPrepare.getLong(columnIndex8);
                        int i2 = (int) preparedStatementPrepare.getLong(columnIndex9);
                        Long lValueOf = preparedStatementPrepare.isNull(columnIndex10) ? null : Long.valueOf(preparedStatementPrepare.getLong(columnIndex10));
                        activityStoreImpl.dateConverter.getClass();
                        dailyActivity = new DailyActivity(activityDay, z, j, j2, j3, j4, j5, i, i2, DateConverters.toDate(lValueOf));
                    }
                    return dailyActivity;
                } finally {
                    // Closes the statement after both the found and not-found paths and on any
                    // exception.
                    preparedStatementPrepare.close();
                }
        }
    }
}
