/*
 * Declares the reading-log operations: closing open sessions all at once, per book or for every
 * other book, updating a book's open session, listing logs, inserting, and pruning old entries.
 */
package app.data.dao;

import ir.caldenix.reader.data.datasource.db.model.DbReadingLog;
import reader.model.ReadPosition;

import java.util.Date;
import java.util.List;

public interface ReadingLogDao {
    int closeOpenSessions();

    void deleteBefore(Date before);

    int closeAllExcept(String bookId);

    int closeForBook(String bookId);

    List<DbReadingLog> getAll();

    List<DbReadingLog> getForBook(String bookId);

    List<DbReadingLog> getLatestForBooks(String... bookIds);

    void insertAll(DbReadingLog... logs);

    int updateSession(String bookId, Date endedAt, long readingDuration, ReadPosition position);
}
