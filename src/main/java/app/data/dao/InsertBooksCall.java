package app.data.dao;

import app.data.entity.ReadingLogEntry;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;

/**
 * Inserts the given reading log entries through the DAO's insert adapter on the connection passed
 * in, then returns null.
 */
public final class InsertBooksCall implements Function1 {
    public final ReadingLogDaoImpl dao;
    public final ReadingLogEntry[] books;

    public InsertBooksCall(ReadingLogDaoImpl readingLogDaoImpl, ReadingLogEntry[] readingLogEntryArr) {
        this.dao = readingLogDaoImpl;
        this.books = readingLogEntryArr;
    }

    @Override
    public Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        this.dao.insertAdapter.insert(connection, this.books);
        return null;
    }
}
