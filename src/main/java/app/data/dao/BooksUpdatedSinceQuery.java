/*
 * Runs the updated-since select on the connection it is handed and turns every matching my_book
 * row into a Book. The lastSync date is converted once per placeholder and bound to both, and
 * column positions are looked up by name before stepping. Each row is then decoded field by field
 * with the DAO's shared converters. The statement is closed in the finally block whether mapping
 * succeeds or throws, and the returned list is empty when nothing matches.
 */
package app.data.dao;

import app.convert.DateConverters;
import app.data.entity.Book;
import androidx.room.util.SQLiteStatementUtil;
import kotlin.jvm.functions.Function1;
import app.message.FileInfo;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import reader.model.ReadPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class BooksUpdatedSinceQuery implements Function1 {
    public final BookDaoImpl dao;
    /**
     * The date the query compares against. A null value makes both comparisons NULL, so no row
     * matches and the list is empty.
     */
    public final Date lastSync;

    public BooksUpdatedSinceQuery(BookDaoImpl bookDaoImpl, Date date) {
        this.dao = bookDaoImpl;
        this.lastSync = date;
    }

    @Override
    public Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        String _sql = "SELECT * FROM my_book WHERE updated_at >= ? OR deleted_at >= ?";
        String _sql2 = _sql;
        SQLiteStatement _stmt = connection.prepare(_sql2);
        SQLiteStatement _stmt2 = _stmt;
        try {
            // Example: for a lastSync T, both placeholders get the same timestamp. A row with an
            // older updated_at but a deleted_at equal to T is still returned, because the OR
            // accepts either side and >= includes equality.
            Long _tmp = DateConverters.toTimestamp(this.lastSync);
            if (_tmp == null) {
                _stmt2.bindNull(1);
            } else {
                _stmt2.bindLong(1, _tmp.longValue());
            }
            Long _tmp2 = DateConverters.toTimestamp(this.lastSync);
            if (_tmp2 == null) {
                _stmt2.bindNull(2);
            } else {
                _stmt2.bindLong(2, _tmp2.longValue());
            }
            // Indexes are resolved by column name because SELECT * fixes no column order. Doing it
            // once keeps the per-row loop to plain index reads.
            int _cursorIndexOfId = SQLiteStatementUtil.columnIndexOf(_stmt2, "id");
            int _cursorIndexOfTitle = SQLiteStatementUtil.columnIndexOf(_stmt2, "title");
            int _cursorIndexOfTitleL1 = SQLiteStatementUtil.columnIndexOf(_stmt2, "title_l1");
            int _cursorIndexOfAuthors = SQLiteStatementUtil.columnIndexOf(_stmt2, "authors");
            int _cursorIndexOfCover = SQLiteStatementUtil.columnIndexOf(_stmt2, "cover");
            int _cursorIndexOfLevel = SQLiteStatementUtil.columnIndexOf(_stmt2, "level");
            int _cursorIndexOfAudioAccent = SQLiteStatementUtil.columnIndexOf(_stmt2, "audio_accent");
            int _cursorIndexOfFileInfo = SQLiteStatementUtil.columnIndexOf(_stmt2, "file_info");
            int _cursorIndexOfIsFree = SQLiteStatementUtil.columnIndexOf(_stmt2, "is_free");
            int _cursorIndexOfChaptersWordsCount = SQLiteStatementUtil.columnIndexOf(_stmt2, "chapters_words_count");
            int _cursorIndexOfAudioFilesMap = SQLiteStatementUtil.columnIndexOf(_stmt2, "audio_files_map");
            int _cursorIndexOfLastReadTime = SQLiteStatementUtil.columnIndexOf(_stmt2, "last_read_time");
            int _cursorIndexOfReadingDuration = SQLiteStatementUtil.columnIndexOf(_stmt2, "reading_duration");
            int _cursorIndexOfLastReadPosition = SQLiteStatementUtil.columnIndexOf(_stmt2, "last_read_position");
            int _cursorIndexOfUpdatedAt = SQLiteStatementUtil.columnIndexOf(_stmt2, "updated_at");
            int _cursorIndexOfDeletedAt = SQLiteStatementUtil.columnIndexOf(_stmt2, "deleted_at");
            List<Book> _result = new ArrayList<>();
            // Each step moves to the next result row; once it returns false the loop ends and no
            // further reads are made on the statement.
            while (_stmt2.step()) {
                String _tmpId;
                if (_stmt2.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _stmt2.getText(_cursorIndexOfId);
                }
                String _tmpTitle = _stmt2.isNull(_cursorIndexOfTitle) ? null : _stmt2.getText(_cursorIndexOfTitle);
                String _tmpTitleL1 = _stmt2.isNull(_cursorIndexOfTitleL1) ? null : _stmt2.getText(_cursorIndexOfTitleL1);
                // JSON columns are read as text first. A NULL column passes null to the converter,
                // and the converter's handling of null decides the field value.
                String _tmp3 = _stmt2.isNull(_cursorIndexOfAuthors) ? null : _stmt2.getText(_cursorIndexOfAuthors);
                String[] _tmpAuthors = (String[]) this.dao.stringArrayConverter.fromJson(_tmp3);
                FileInfo _tmpCover = (FileInfo) this.dao.coverConverter.fromJson(_stmt2.isNull(_cursorIndexOfCover) ? null : _stmt2.getText(_cursorIndexOfCover));
                String _tmpLevel = _stmt2.isNull(_cursorIndexOfLevel) ? null : _stmt2.getText(_cursorIndexOfLevel);
                String _tmpAudioAccent = _stmt2.isNull(_cursorIndexOfAudioAccent) ? null : _stmt2.getText(_cursorIndexOfAudioAccent);
                // file_info is decoded with the same converter as cover, since both hold a
                // FileInfo.
                FileInfo _tmpFileInfo = (FileInfo) this.dao.coverConverter.fromJson(_stmt2.isNull(_cursorIndexOfFileInfo) ? null : _stmt2.getText(_cursorIndexOfFileInfo));
                // is_free and reading_duration are read without a null check. SQLite returns 0 for
                // a NULL integer column, which yields false here and a duration of 0 below.
                boolean _tmpIsFree = ((int) _stmt2.getLong(_cursorIndexOfIsFree)) != 0;
                String _tmp4 = _stmt2.isNull(_cursorIndexOfChaptersWordsCount) ? null : _stmt2.getText(_cursorIndexOfChaptersWordsCount);
                int[] _tmpChaptersWordsCount = (int[]) this.dao.intArrayConverter.fromJson(_tmp4);
                String _tmp5 = _stmt2.isNull(_cursorIndexOfAudioFilesMap) ? null : _stmt2.getText(_cursorIndexOfAudioFilesMap);
                HashMap _tmpAudioFilesMap = (HashMap) this.dao.mapConverter.fromJson(_tmp5);
                // Timestamps keep NULL as a null Long, so DateConverters.toDate receives null
                // instead of 0 for a missing date.
                Long _tmp6 = _stmt2.isNull(_cursorIndexOfLastReadTime) ? null : Long.valueOf(_stmt2.getLong(_cursorIndexOfLastReadTime));
                Date _tmpLastReadTime = DateConverters.toDate(_tmp6);
                long _tmpReadingDuration = _stmt2.getLong(_cursorIndexOfReadingDuration);
                String _tmp7 = _stmt2.isNull(_cursorIndexOfLastReadPosition) ? null : _stmt2.getText(_cursorIndexOfLastReadPosition);
                ReadPosition _tmpLastReadPosition = (ReadPosition) this.dao.readingPositionConverter.fromJson(_tmp7);
                Long _tmp8 = _stmt2.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_stmt2.getLong(_cursorIndexOfUpdatedAt));
                Date _tmpUpdatedAt = DateConverters.toDate(_tmp8);
                Long _tmp9 = _stmt2.isNull(_cursorIndexOfDeletedAt) ? null : Long.valueOf(_stmt2.getLong(_cursorIndexOfDeletedAt));
                Date _tmpDeletedAt = DateConverters.toDate(_tmp9);
                List<Book> list = _result;
                // Constructor arguments follow the column order of the insert adapter. Swapping
                // two arguments of the same type, such as two of the Strings or the three Dates,
                // would compile but misplace data.
                Book book = new Book(_tmpId, _tmpTitle, _tmpTitleL1, _tmpAuthors, _tmpCover, _tmpLevel, _tmpAudioAccent, _tmpFileInfo, _tmpIsFree, _tmpChaptersWordsCount, _tmpAudioFilesMap, _tmpLastReadTime, _tmpReadingDuration, _tmpLastReadPosition, _tmpUpdatedAt, _tmpDeletedAt);
                list.add(book);
            }
            return _result;
        } finally {
            _stmt2.close();
        }
    }
}
