/*
 * One Function1 whose kind chooses between two jobs. Kind 0 observes WorkInfo updates for reader
 * sync and drives a SettingSyncView: it turns on the spinner in one state, and otherwise stops it
 * and shows the last my-books sync time. Any other kind runs a reading_log query for one book id
 * on the given SQLite connection and maps each row to a ReadingLogEntry. Any throwable from either
 * branch is rethrown unchanged.
 */
package app.profile;

import app.convert.DateConverters;
import app.data.dao.ReadingLogDaoImpl;
import kotlin.jvm.functions.Function1;
import androidx.work.WorkInfo;
import entity.ReadingLogEntry;
import db.CursorColumns;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import ir.caldenix.account.content.ReaderSyncWorker;
import ir.caldenix.uikit.widget.setting.SettingSyncView;
import reader.data.ReaderRepositoryImpl;
import reader.model.ReadPosition;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public final class SyncOrReadingLogFunction implements Function1 {
    /**
     * 0 selects the WorkInfo branch; any other value selects the reading-log query, and target and
     * arg are cast to match.
     */
    public final int kind;
    /**
     * A SettingSyncView for kind 0; otherwise the ReadingLogDaoImpl whose converters decode each
     * row.
     */
    public final Object target;
    /**
     * The SyncSettingsFragment that formats the sync time for kind 0; otherwise the book id bound
     * to the query, which may be null.
     */
    public final Object arg;

    public SyncOrReadingLogFunction(final int i, final Object obj, final Object obj2) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final Object invoke(final Object o) {
        // Every throwable, checked or not, is passed to sneakyThrow, so invoke needs no throws
        // clause while callers still see the original exception.
        try {
            final Object arg = this.arg;
            switch (kind) {
                case 0:
                    final WorkInfo workInfo = (WorkInfo) o;
                    // Ordinal 1 marks the sync as running; every other ordinal, 0 included, stops
                    // the spinner and refreshes the shown time.
                    switch (workInfo.b.ordinal()) {
                        default:
                            ((SettingSyncView)target).setSyncing(false);
                            final UUID syncId = ReaderSyncWorker.syncId;
                            // The last my-books sync time comes from the repository singleton, not
                            // from the WorkInfo, and the fragment turns it into display text.
                            final Date myBooksSyncAt = ((ReaderRepositoryImpl) ReaderRepositoryImpl.Companion.getInstance()).getMyBooksSyncAt();
                            ((SettingSyncView)target).setValue(((SyncSettingsFragment)arg).buildSyncTimeText(myBooksSyncAt));
                            break;
                        case 1:
                            ((SettingSyncView)target).setSyncing(true);
                            break;
                    }
                    return Unit.INSTANCE;
                default:
                    final SQLiteConnection databaseConnection = (SQLiteConnection)o;
                    final ReadingLogDaoImpl readingLogDaoImpl = (ReadingLogDaoImpl)target;
                    // The prepared statement has to be released on every path, including a failed
                    // bind or read, so it is closed in the finally block below.
                    final SQLiteStatement statement = databaseConnection.prepare("SELECT * FROM reading_log WHERE book_id = ?");
                    try {
                        // Parameters are 1-based; a null id is bound as SQL NULL instead of being
                        // cast to String.
                        if (arg == null) {
                            statement.bindNull(1);
                        }
                        else {
                            statement.bindText(1, (String)arg);
                        }
                        // Each column index is looked up by name once, before any row is read, so
                        // the loop reads by index and does not depend on the column order that
                        // SELECT * returns.
                        final int bookIdIndex = CursorColumns.getColumnIndex(statement, "book_id");
                        final int readTimeIndex = CursorColumns.getColumnIndex(statement, "read_time");
                        final int durationIndex = CursorColumns.getColumnIndex(statement, "reading_duration");
                        final int positionIndex = CursorColumns.getColumnIndex(statement, "read_position");
                        final int closedIndex = CursorColumns.getColumnIndex(statement, "session_closed");
                        final int idIndex = CursorColumns.getColumnIndex(statement, "id");
                        final ArrayList list = new ArrayList();
                        // Each step moves to the next row and returns false after the last one, so
                        // a query with no matches returns an empty list.
                        while (statement.step()) {
                            String bookId;
                            if (statement.isNull(bookIdIndex)) {
                                bookId = null;
                            }
                            else {
                                bookId = statement.getText(bookIdIndex);
                            }
                            // read_time is held as a nullable Long before conversion, so a NULL
                            // column stays null and is not read as 0.
                            final Long readTime = statement.isNull(readTimeIndex) ? null : Long.valueOf(statement.getLong(readTimeIndex));
                            readingLogDaoImpl.dateConverter.getClass();
                            final Date date = DateConverters.toDate(readTime);
                            // reading_duration is read straight into a primitive long, without the
                            // null check used for the other columns.
                            final long duration = statement.getLong(durationIndex);
                            String positionText;
                            if (statement.isNull(positionIndex)) {
                                positionText = null;
                            }
                            else {
                                positionText = statement.getText(positionIndex);
                            }
                            // The position text, which may be null, is decoded by the DAO's
                            // position converter and then cast to ReadPosition.
                            final ReadPosition readPosition = (ReadPosition) readingLogDaoImpl.positionConverter.convert(positionText);
                            // session_closed is stored as an integer: 0 means false, and any
                            // nonzero value, such as 1 or -1, means true.
                            final boolean sessionClosed = (int) statement.getLong(closedIndex) != 0;
                            final ReadingLogEntry element = new ReadingLogEntry(bookId, date, duration, readPosition, sessionClosed);
                            // The constructor does not take the id, so it is set on the entry
                            // afterwards, narrowed from long to int.
                            element.id = (int)statement.getLong(idIndex);
                            list.add(element);
                        }
                        // The list holds one entry per row, in the order the statement returned
                        // them.
                        return list;
                    }
                    finally {
                        statement.close();
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable escapes as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
