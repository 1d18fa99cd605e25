package ir.caldenix.reader.data.datasource.db.model

import reader.model.ReadPosition
import reader.model.ReadingLog
import java.util.Date

/**
 * A row of reading_log: one reading session of a book; an open session is extended until it is
 * closed. An id of 0 lets SQLite pick one.
 */
class DbReadingLog(
    @JvmField var bookId: String,
    @JvmField var readTime: Date,
    @JvmField var duration: Long,
    @JvmField var position: ReadPosition,
    @JvmField var sessionClosed: Boolean,
    @JvmField var id: Int = 0
) {
    /**
     * A row as read column by column; book, time and position are NOT NULL in reading_log, so a
     * null one throws. The id is set afterwards.
     */
    constructor(
        bookId: String?,
        readTime: Date?,
        duration: Long,
        position: ReadPosition?,
        sessionClosed: Boolean,
    ) : this(bookId!!, readTime!!, duration, position!!, sessionClosed)

    fun toReadingLog(): ReadingLog = ReadingLog(bookId, readTime, duration, position)
}
