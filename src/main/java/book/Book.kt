package book

import app.message.FileInfo
import reader.model.ReadPosition
import java.util.Date

/** A row of my_book read by its id, with the object columns decoded. */
class Book(
    @JvmField val id: String?,
    @JvmField val title: String?,
    @JvmField val titleL1: String?,
    @JvmField val authors: Array<String>,
    @JvmField val cover: FileInfo?,
    @JvmField val level: String?,
    @JvmField val audioAccent: String?,
    @JvmField val fileInfo: FileInfo?,
    @JvmField val isFree: Boolean,
    @JvmField val chaptersWordsCount: IntArray,
    @JvmField val audioFilesMap: HashMap<Int, String>,
    @JvmField val lastReadTime: Date?,
    @JvmField val readingDuration: Long,
    @JvmField val lastReadPosition: ReadPosition?,
    @JvmField val updatedAt: Date?,
    @JvmField val deletedAt: Date?,
)
