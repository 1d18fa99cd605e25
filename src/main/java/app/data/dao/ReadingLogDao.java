package app.data.dao;

import app.data.entity.ReadingLogEntry;
import reader.model.ReadPosition;

import java.util.Date;
import java.util.List;

public interface ReadingLogDao {
    /**
     * Returns how many sessions were closed by this call.
     */
    int closeOpenSessions();

    void deleteBefore(Date before);

    int deleteById(String sessionId);

    int deleteForBook(String bookId);

    List<ReadingLogEntry> getAll();

    List<ReadingLogEntry> getForBook(String bookId);

    List<ReadingLogEntry> getLatestForBooks(String... bookIds);

    void insertAll(ReadingLogEntry... logs);

    /**
     * Touches only the book's open sessions and returns the count of changed rows.
     */
    int updateSession(String bookId, Date endedAt, long readingDuration, ReadPosition position);
}
