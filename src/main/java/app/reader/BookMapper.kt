package app.reader

import reader.model.Book
import reader.model.MyBook

/** Turns a shelf entry into the plain Book that the book screen opens with. */
object BookMapper {
    @JvmStatic
    fun toBook(myBook: MyBook): Book = Book(
        myBook.id,
        myBook.title,
        myBook.titleL1,
        myBook.authors,
        myBook.cover,
        myBook.level,
        myBook.audioAccent,
        myBook.bookFile,
        myBook.isFree,
    )
}
