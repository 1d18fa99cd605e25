package book.detail

import android.content.Context
import app.data.dao.BookDao
import ir.caldenix.reader.data.datasource.db.ReaderDatabase
import reader.data.ReaderRepositoryImpl
import java.util.Date

/** The database of the book screens: the user's saved books ("my books") in the reader database. */
class AppDatabase private constructor(private val reader: ReaderDatabase) {

    /** The user's saved books, reached by title. */
    class BookFavoriteDao(private val books: BookDao) {

        /** Marks every saved book with this title deleted. */
        fun deleteByTitle(title: String?) {
            val now = Date()
            for (book in books.getAll()) {
                if (book.title == title) books.markDeleted(book.id, now)
            }
        }
    }

    fun bookFavoriteDao(): BookFavoriteDao = BookFavoriteDao(reader.bookDao())

    companion object {
        /** The reader database the app's repository opened; [context] is not needed for it. */
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context): AppDatabase? =
            AppDatabase(ReaderRepositoryImpl.getInstance().database)
    }
}
