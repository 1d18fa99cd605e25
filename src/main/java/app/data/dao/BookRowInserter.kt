package app.data.dao

import androidx.sqlite.SQLiteConnection
import ir.caldenix.reader.data.datasource.db.model.DbMyBook
import reader.model.Book
import reader.model.MyBook

/**
 * Writes books into my_book on a connection the caller already holds, with the statement of
 * [BookDaoImpl.insertAll]. A book that is no [MyBook] is stored with no reading state.
 */
class BookRowInserter {
    fun insert(connection: SQLiteConnection, books: Array<out Book>) {
        val rows = Array(books.size) { i ->
            val book = books[i]
            DbMyBook(
                book as? MyBook ?: MyBook(
                    book.id, book.title, book.titleL1, book.authors, book.cover, book.level,
                    book.audioAccent, book.bookFile, book.isFree
                )
            )
        }
        ReaderDaoQueries.insertBooks(rows)(connection)
    }
}
