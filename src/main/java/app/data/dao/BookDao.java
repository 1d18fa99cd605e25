/*
 * Declares the operations on stored books: lookup by id, full and since-a-date listings, marking a
 * book deleted, and bulk insert and delete.
 */
package app.data.dao;

import ir.caldenix.reader.data.datasource.db.model.DbMyBook;

import java.util.Date;
import java.util.List;

public interface BookDao {
    DbMyBook findById(String bookId);

    List<DbMyBook> getAll();

    List<DbMyBook> getUpdatedSince(Date lastSync);

    void markDeleted(String bookId, Date deleteAt);

    void insertAll(DbMyBook... books);

    void deleteAll(DbMyBook... books);
}
