package app.data.dao;

import app.data.entity.Book;

import java.util.Date;
import java.util.List;

public interface BookDao {
    Book findById(String bookId);

    List<Book> getAll();

    List<Book> getUpdatedSince(Date lastSync);

    /**
     * Only stamps the deletion time; the row itself stays in the table.
     */
    void markDeleted(String bookId, Date deleteAt);

    void insertAll(Book... books);

    void deleteAll(Book... books);
}
