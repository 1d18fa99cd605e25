package app.data.dao;

import androidx.room.util.DBUtil;

import ir.caldenix.reader.data.datasource.db.ReaderDatabase_Impl;
import ir.caldenix.reader.data.datasource.db.model.DbMyBook;

import java.util.Date;
import java.util.List;

/**
 * Reads pass (true, false) and writes pass (false, true) to DBUtil.performBlocking; new methods
 * should follow the same pairing.
 */
public final class BookDaoImpl implements BookDao {
    public final ReaderDatabase_Impl database;
    public final BookRowInserter insertAdapter = new BookRowInserter();

    public BookDaoImpl(ReaderDatabase_Impl database) {
        this.database = database;
    }

    @Override
    public void insertAll(DbMyBook... books) {
        DBUtil.performBlocking(this.database, false, true, ReaderDaoQueries.INSTANCE.insertBooks(books));
    }

    @Override
    public void deleteAll(DbMyBook... books) {
        DBUtil.performBlocking(this.database, false, true, ReaderDaoQueries.INSTANCE.deleteBooks(books));
    }

    @Override
    public List<DbMyBook> getAll() {
        return DBUtil.performBlocking(this.database, true, false, ReaderDaoQueries.INSTANCE.books("SELECT * FROM my_book WHERE deleted_at IS NULL"));
    }

    @Override
    public DbMyBook findById(String id) {
        List<DbMyBook> books = DBUtil.performBlocking(this.database, true, false, ReaderDaoQueries.INSTANCE.books("SELECT * FROM my_book WHERE id = ? AND deleted_at IS NULL", id));
        return books.isEmpty() ? null : books.get(0);
    }

    @Override
    public void markDeleted(String id, Date deleteAt) {
        DBUtil.performBlocking(this.database, false, true, ReaderDaoQueries.INSTANCE.update("UPDATE my_book set deleted_at = ? WHERE id = ?", deleteAt, id));
    }

    @Override
    public List<DbMyBook> getUpdatedSince(Date lastSync) {
        // A null lastSync yields an empty list, since both comparisons are then against NULL.
        return DBUtil.performBlocking(this.database, true, false, ReaderDaoQueries.INSTANCE.books("SELECT * FROM my_book WHERE updated_at >= ? OR deleted_at >= ?", lastSync, lastSync));
    }
}
