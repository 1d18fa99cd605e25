package app.data.dao;

import app.bookconvert.ReadingPositionConverter;
import app.convert.DateConverters;
import app.data.entity.ReadingLogEntry;
import androidx.room.util.DBUtil;
import app.listeners.DispatchLambda;
import app.profile.SyncOrReadingLogFunction;
import app.content.store.ChallengeActionHandler;
import app.caldenix.ui.LessonMenuAction;
import app.restore.SqlBuilders;
import app.resolve.ResolverUtils;

import ir.caldenix.reader.data.datasource.db.ReaderDatabase_Impl;
import reader.model.ReadPosition;

import java.util.Date;
import java.util.List;

/**
 * Same pattern as the book DAO: reads pass (true, false) to DBUtil.execute, and writes pass
 * (false, true).
 */
public final class ReadingLogDaoImpl implements ReadingLogDao {
    public final DateConverters dateConverter = new DateConverters();
    public final ReaderDatabase_Impl database;
    public final ReadingLogInsertAdapter insertAdapter;
    public final ReadingPositionConverter positionConverter = new ReadingPositionConverter();

    public ReadingLogDaoImpl(ReaderDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new ReadingLogInsertAdapter(this);
    }

    @Override
    public void insertAll(ReadingLogEntry... readingLogs) {
        DBUtil.execute(this.database, false, true, new InsertBooksCall(this, readingLogs));
    }

    @Override
    public int updateSession(String bookId, Date endedAt, long readingDuration, ReadPosition readingPosition) {
        // The write returns the changed-row count as an Integer, unboxed here.
        return ((Integer) DBUtil.execute(this.database, false, true, new UpdateReadingSessionCall(this, endedAt, readingDuration, readingPosition, bookId))).intValue();
    }

    @Override
    public int closeOpenSessions() {
        // Closes open sessions for every book, not only one.
        return ((Integer) DBUtil.execute(this.database, false, true, new CloseOpenSessionsCall(0))).intValue();
    }

    @Override
    public int deleteById(String sessionId) {
        return ((Integer) DBUtil.execute(this.database, false, true, new LessonMenuAction(sessionId, 1))).intValue();
    }

    @Override
    public List<ReadingLogEntry> getForBook(String bookId) {
        return (List) DBUtil.execute(this.database, true, false, new SyncOrReadingLogFunction(1, this, bookId));
    }

    @Override
    public List<ReadingLogEntry> getAll() {
        return (List) DBUtil.execute(this.database, true, false, new DispatchLambda(this, 2));
    }

    @Override
    public int deleteForBook(String bookId) {
        return ((Integer) DBUtil.execute(this.database, false, true, new ChallengeActionHandler(bookId, 2))).intValue();
    }

    @Override
    public void deleteBefore(Date before) {
        DBUtil.execute(this.database, false, true, new DeleteSessionsBeforeCall(this, before));
    }

    @Override
    public List<ReadingLogEntry> getLatestForBooks(String... bookIds) {
        // Built per call because the IN list needs one placeholder per id. Three ids, for example,
        // need three placeholders, bound in the same order.
        StringBuilder _stringBuilder = SqlBuilders.startBuilder("\n        SELECT reading_log.*\n        FROM reading_log\n        JOIN (\n            SELECT book_id, MAX(read_time) AS max_read_time\n            FROM reading_log\n            WHERE book_id IN (");
        ResolverUtils.appendPlaceholders(_stringBuilder, bookIds.length);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            GROUP BY book_id");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ) rl");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ON reading_log.book_id = rl.book_id");
        _stringBuilder.append("\n");
        // Keeps each book's rows at its latest read_time. Two sessions sharing that time are both
        // returned, and a book whose read_time is always NULL gives no row.
        _stringBuilder.append("        AND reading_log.read_time = rl.max_read_time");
        _stringBuilder.append("\n");
        _stringBuilder.append("    ");
        // bookIds goes along so each placeholder is bound to its id in order.
        return (List) DBUtil.execute(this.database, true, false, new ReadingLogsForBooksCall(this, _stringBuilder.toString(), bookIds));
    }
}
