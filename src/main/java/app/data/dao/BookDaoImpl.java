package app.data.dao;

import app.bookconvert.CoverConverter;
import app.bookconvert.ReadingPositionConverter;
import app.convert.DateConverters;
import app.convert.IntArrayConverter;
import app.convert.MapConverter;
import app.convert.StringArrayConverter;
import app.data.entity.Book;
import androidx.room.util.DBUtil;
import app.listeners.SyncStateCallback;
import app.profile.ProfileLoadFunction;
import app.content.store.SyncAndActivityTask;
import app.ui.actions.DispatchingLambda;

import ir.caldenix.reader.data.datasource.db.ReaderDatabase_Impl;

import java.util.Date;
import java.util.List;

/**
 * Reads pass (true, false) and writes pass (false, true) to DBUtil.execute; new methods
 * should follow the same pairing.
 */
public final class BookDaoImpl implements BookDao {
    public final ReaderDatabase_Impl database;
    public final BookDeleteAdapter deleteAdapter;
    public final BookInsertAdapter insertAdapter;
    /**
     * The query classes read these converters through this instance, so they are set up before any
     * call can run.
     */
    public final CoverConverter coverConverter = new CoverConverter();
    public final DateConverters dateConverter = new DateConverters();
    public final IntArrayConverter intArrayConverter = new IntArrayConverter();
    public final MapConverter mapConverter = new MapConverter();
    public final ReadingPositionConverter readingPositionConverter = new ReadingPositionConverter();
    public final StringArrayConverter stringArrayConverter = new StringArrayConverter();

    public BookDaoImpl(ReaderDatabase_Impl database) {
        this.database = database;
        // Built once and reused for every insert; the adapter keeps a back-reference to this DAO.
        this.insertAdapter = new BookInsertAdapter(this);
        this.deleteAdapter = new BookDeleteAdapter();
    }

    @Override
    public void insertAll(Book... books) {
        DBUtil.execute(this.database, false, true, new SyncStateCallback(1, this, books));
    }

    @Override
    public void deleteAll(Book... books) {
        DBUtil.execute(this.database, false, true, new SyncAndActivityTask(2, this, books));
    }

    @Override
    public List<Book> getAll() {
        return (List) DBUtil.execute(this.database, true, false, new DispatchingLambda(this, 4));
    }

    @Override
    public Book findById(String id) {
        return (Book) DBUtil.execute(this.database, true, false, new ProfileLoadFunction(1, this, id));
    }

    @Override
    public void markDeleted(String id, Date deleteAt) {
        DBUtil.execute(this.database, false, true, new MarkBookDeletedUpdate(this, deleteAt, id));
    }

    @Override
    public List<Book> getUpdatedSince(Date lastSync) {
        // A null lastSync yields an empty list, since both comparisons are then against NULL.
        return (List) DBUtil.execute(this.database, true, false, new BooksUpdatedSinceQuery(this, lastSync));
    }
}
