/*
 * Writes a Book into all sixteen my_book columns with INSERT OR REPLACE, so a row that conflicts
 * on a key is replaced instead of causing an error. bind fills the placeholders in exactly the
 * column order of createQuery. Array, map, file and position fields go through JsonConverter,
 * dates become DateConverters timestamps, and the flag is stored as an integer.
 */
package app.data.dao;

import app.convert.DateConverters;
import app.data.entity.Book;
import androidx.room.EntityInsertAdapter;
import app.json.JsonConverter;
import androidx.sqlite.SQLiteStatement;

import java.util.Date;

public final class BookInsertAdapter extends EntityInsertAdapter {
    public final BookDaoImpl dao;

    public BookInsertAdapter(BookDaoImpl bookDaoImpl) {
        this.dao = bookDaoImpl;
    }

    @Override
    public final String createQuery() {
        // Adding or reordering a column here needs the same change to the placeholder count and to
        // the bind indexes below, because binding is by position.
        return "INSERT OR REPLACE INTO `my_book` (`id`,`title`,`title_l1`,`authors`,`cover`,`level`,`audio_accent`,`file_info`,`is_free`,`chapters_words_count`,`audio_files_map`,`last_read_time`,`reading_duration`,`last_read_position`,`updated_at`,`deleted_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SQLiteStatement stmt, Object o) {
        Book value = (Book) o;
        if (value.id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindText(1, value.id);
        }
        if (value.title == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindText(2, value.title);
        }
        if (value.titleL1 == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindText(3, value.titleL1);
        }
        // Whatever JsonConverter writes here is read back by the DAO's column converters, so both
        // sides must agree on the JSON shape for a round trip to restore the value.
        String _tmp = JsonConverter.toJson(value.authors);
        if (_tmp == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindText(4, _tmp);
        }
        String _tmp2 = JsonConverter.toJson(value.cover);
        if (_tmp2 == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindText(5, _tmp2);
        }
        if (value.level == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindText(6, value.level);
        }
        if (value.audioAccent == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindText(7, value.audioAccent);
        }
        String _tmp3 = JsonConverter.toJson(value.fileInfo);
        if (_tmp3 == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindText(8, _tmp3);
        }
        // Stored as 1 for true and 0 for false. Readers treat any nonzero value as true.
        stmt.bindLong(9, value.isFree ? 1 : 0);
        String _tmp4 = JsonConverter.toJson(value.chaptersWordsCount);
        if (_tmp4 == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindText(10, _tmp4);
        }
        String _tmp5 = JsonConverter.toJson(value.audioFilesMap);
        if (_tmp5 == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindText(11, _tmp5);
        }
        // Dates are stored as the long from DateConverters.toTimestamp, and a null result leaves
        // the column NULL.
        Date date = value.lastReadTime;
        Long _tmp6 = DateConverters.toTimestamp(date);
        if (_tmp6 == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindLong(12, _tmp6.longValue());
        }
        stmt.bindLong(13, value.readingDuration);
        String _tmp7 = JsonConverter.toJson(value.lastReadPosition);
        if (_tmp7 == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindText(14, _tmp7);
        }
        Date date2 = value.updatedAt;
        Long _tmp8 = DateConverters.toTimestamp(date2);
        if (_tmp8 == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindLong(15, _tmp8.longValue());
        }
        Date date3 = value.deletedAt;
        Long _tmp9 = DateConverters.toTimestamp(date3);
        if (_tmp9 == null) {
            stmt.bindNull(16);
            // Returning here only skips the non-null bind for the last column; every earlier
            // placeholder is already bound.
            return;
        }
        stmt.bindLong(16, _tmp9.longValue());
    }
}
