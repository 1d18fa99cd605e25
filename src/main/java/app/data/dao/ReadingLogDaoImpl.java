/*
 * Implements reading-log storage by handing SQL and arguments to ReaderDaoQueries and running the
 * resulting block through DBUtil.performBlocking. A reading session is a reading_log row with
 * session_closed = 0. updateSession rewrites the open rows of one book, and the close methods set
 * the flag to 1. Only closed rows are returned by getAll or removed by deleteBefore.
 */
package app.data.dao;

import androidx.room.util.DBUtil;

import ir.caldenix.reader.data.datasource.db.ReaderDatabase_Impl;
import ir.caldenix.reader.data.datasource.db.model.DbReadingLog;
import reader.model.ReadPosition;

import java.util.Date;
import java.util.List;

/**
 * Same pattern as the book DAO: reads pass (true, false) to DBUtil.performBlocking, and writes pass
 * (false, true).
 */
public final class ReadingLogDaoImpl implements ReadingLogDao {
    public final ReaderDatabase_Impl database;
    public final DateColumnConverter dateConverters = new DateColumnConverter();
    /**
     * Decodes read_position JSON when rows are mapped, as ReadingLogsForBooksCall does through
     * this instance.
     */
    public final PositionColumnConverter positionConverter = new PositionColumnConverter();

    public ReadingLogDaoImpl(ReaderDatabase_Impl database) {
        this.database = database;
    }

    @Override
    public void insertAll(DbReadingLog... readingLogs) {
        DBUtil.performBlocking(this.database, false, true, ReaderDaoQueries.INSTANCE.insertLogs(readingLogs));
    }

    @Override
    public int updateSession(String bookId, Date endedAt, long readingDuration, ReadPosition readingPosition) {
        // Every open row of bookId gets the same time, duration and position. If a book has more
        // than one open session, all of them are overwritten; if none is open, nothing changes.
        return DBUtil.performBlocking(this.database, false, true, ReaderDaoQueries.INSTANCE.update("\n        UPDATE reading_log\n        SET read_time = ?,\n            reading_duration = ?,\n            read_position = ?\n        WHERE book_id = ?\n          AND session_closed = 0\n    ", endedAt, readingDuration, app.routing.AppGson.gson.toJson(readingPosition), bookId));
    }

    @Override
    public int closeOpenSessions() {
        return DBUtil.performBlocking(this.database, false, true, ReaderDaoQueries.INSTANCE.update("\n        UPDATE reading_log\n        SET session_closed = 1\n        WHERE session_closed = 0\n    "));
    }

    @Override
    public int closeAllExcept(String bookId) {
        // A null bookId closes nothing, and rows whose book_id is NULL stay open, because !=
        // involving NULL is never true in SQL.
        return DBUtil.performBlocking(this.database, false, true, ReaderDaoQueries.INSTANCE.update("\n        UPDATE reading_log\n        SET session_closed = 1\n        WHERE book_id != ?\n          AND session_closed = 0\n    ", bookId));
    }

    @Override
    public List<DbReadingLog> getForBook(String bookId) {
        return DBUtil.performBlocking(this.database, true, false, ReaderDaoQueries.INSTANCE.logs("SELECT * FROM reading_log WHERE book_id = ?", bookId));
    }

    @Override
    public List<DbReadingLog> getAll() {
        // Only closed sessions are listed here, while getForBook returns a book's rows whatever
        // their state.
        return DBUtil.performBlocking(this.database, true, false, ReaderDaoQueries.INSTANCE.logs("SELECT * FROM reading_log WHERE session_closed = 1"));
    }

    @Override
    public int closeForBook(String bookId) {
        return DBUtil.performBlocking(this.database, false, true, ReaderDaoQueries.INSTANCE.update("\n        UPDATE reading_log\n        SET session_closed = 1\n        WHERE book_id = ?\n          AND session_closed = 0\n    ", bookId));
    }

    @Override
    public void deleteBefore(Date before) {
        // The DELETE runs through the same update helper as the UPDATE statements.
        DBUtil.performBlocking(this.database, false, true, ReaderDaoQueries.INSTANCE.update("DELETE FROM reading_log WHERE read_time < ? AND session_closed = 1", before));
    }

    @Override
    public List<DbReadingLog> getLatestForBooks(String... bookIds) {
        // One placeholder per id, bound in the same order.
        StringBuilder _stringBuilder = new StringBuilder("\n        SELECT reading_log.*\n        FROM reading_log\n        JOIN (\n            SELECT book_id, MAX(read_time) AS max_read_time\n            FROM reading_log\n            WHERE book_id IN (");
        // Example: ids {"a", "b"} give IN (?,?) and bind "a" then "b". The join then keeps, for
        // each book, the rows whose read_time equals that book's maximum. Two rows tied at the
        // maximum are both returned, and a book with no rows returns nothing.
        for (int i = 0; i < bookIds.length; i++) {
            _stringBuilder.append(i == 0 ? "?" : ",?");
        }
        _stringBuilder.append(")\n            GROUP BY book_id\n        ) rl\n        ON reading_log.book_id = rl.book_id\n        AND reading_log.read_time = rl.max_read_time\n    ");
        return DBUtil.performBlocking(this.database, true, false, ReaderDaoQueries.INSTANCE.logs(_stringBuilder.toString(), (Object[]) bookIds));
    }
}
