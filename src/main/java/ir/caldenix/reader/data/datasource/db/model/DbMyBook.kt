/*
 * Holds one my_book row as mutable fields and converts it to and from the MyBook model. The
 * secondary constructor reads each MyBook property in order. toMyBook passes the fields back to
 * the MyBook constructor in that same order.
 */
package ir.caldenix.reader.data.datasource.db.model

import app.message.FileInfo
import reader.model.MyBook
import reader.model.ReadPosition
import java.util.Date

/**
 * A row of my_book: one book of the user's library with its last reading state.
 */
class DbMyBook(
    @JvmField var id: String,
    @JvmField var title: String,
    @JvmField var titleL1: String?,
    @JvmField var authors: Array<String>?,
    @JvmField var cover: FileInfo?,
    @JvmField var level: String?,
    @JvmField var audioAccent: String?,
    @JvmField var fileInfo: FileInfo?,
    @JvmField var isFree: Boolean,
    @JvmField var chaptersWordsCount: IntArray?,
    @JvmField var audioFilesMap: HashMap<String, String>?,
    @JvmField var lastReadTime: Date?,
    @JvmField var readingDuration: Long,
    @JvmField var lastReadPosition: ReadPosition?,
    @JvmField var updatedAt: Date?,
    @JvmField var deletedAt: Date?
) {
    /**
     * The arguments go to the primary constructor by position, so this order must match its
     * parameters. The book's bookFile lands in fileInfo.
     */
    constructor(book: MyBook) : this(
        book.id, book.title, book.titleL1, book.authors, book.cover, book.level, book.audioAccent,
        book.bookFile, book.isFree, book.chaptersWordsCount, book.audioFilesMap, book.lastReadTime,
        book.readingDuration, book.lastReadPosition, book.updatedAt, book.deletedAt
    )

    /**
     * The arguments are positional. Reordering them would put values into the wrong fields with no
     * compile error wherever the types match, for example level and audioAccent, which are both
     * String?.
     */
    fun toMyBook(): MyBook = MyBook(
        id, title, titleL1, authors, cover, level, audioAccent, fileInfo, isFree, chaptersWordsCount,
        audioFilesMap, lastReadTime, readingDuration, lastReadPosition, updatedAt, deletedAt
    )
}
