package app.data.dao;

import ir.caldenix.reader.data.datasource.db.model.DbReadingLog;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;

/**
 * Inserts the given reading log entries through ReaderDaoQueries.insertLogs on the connection passed
 * in, then returns null.
 */
public final class InsertBooksCall implements Function1 {
    public final ReadingLogDaoImpl dao;
    public final DbReadingLog[] books;

    public InsertBooksCall(ReadingLogDaoImpl readingLogDaoImpl, DbReadingLog[] readingLogEntryArr) {
        this.dao = readingLogDaoImpl;
        this.books = readingLogEntryArr;
    }

    @Override
    public Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        ReaderDaoQueries.INSTANCE.insertLogs(this.books).invoke(connection);
        return null;
    }
}
