/*
 * Turns time spent reading a book into reading logs stored through the reader repository. Trackers
 * are cached per book id, and creating the first one starts a library sync that each log write
 * waits for. A chapter change logs the previous record and starts a new one. Closing logs the last
 * record, releases the tracker and closes the book's reading log.
 */
package app.reading

import app.image.loader.DateUtils2
import app.time.ObjectHolder
import ir.caldenix.app.ProjApp
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reader.data.ReaderRepositoryImpl
import reader.model.ReadPosition
import reader.model.ReadRecord
import reader.model.ReadingLog

class BookReadTracker(val bookId: String) : ObjectHolder(ObjectHolder.DEFAULT, 180_000) {

    companion object {
        private val instances = mutableMapOf<String, BookReadTracker>()
        private var loadJob: Job? = null

        /**
         * getOrPut stores the new tracker only after this block returns, so the map is empty just
         * for the very first tracker, and only then is the sync launched.
         */
        fun get(bookId: String): BookReadTracker {
            return instances.getOrPut(bookId) {
                BookReadTracker(bookId).also {
                    if (instances.isEmpty()){
                        loadJob = scope.launch {
                            val repository = ReaderRepositoryImpl.getInstance()
                            repository.syncLibrary()
                        }
                    }
                }
            }
        }

        /**
         * pause and writeLog run before release, and the log is added before the book's reading
         * log is closed.
         */
        suspend fun startSession(tracker: BookReadTracker, ) {
            tracker.pause()
            tracker.writeLog()
            tracker.release()
            val repository = ReaderRepositoryImpl.getInstance()
            withContext(repository.ioDispatcher){
                repository.closeReadingLog(tracker.bookId)
            }
        }

        val scope = ProjApp.scope
    }

    var currentRecord: ReadRecord? = null

    fun setPosition(chapterIndex: Int, chapterId: String?, chapterHref: String?) {
        val prev = currentRecord
        if (prev != null && chapterIndex == prev.chapterIndex) return

        if (prev != null) {
            pause()
            // UNDISPATCHED makes writeLog read currentRecord at once, before it is replaced below,
            // so the log gets the previous chapter.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                writeLog()
            }
        }

        currentRecord = ReadRecord(
            bookId, chapterId, chapterHref,
            chapterIndex, false, "0",
            0L, 0
        )
    }

    fun writeAndClose() {
        scope.launch {
            startSession(this@BookReadTracker)
        }
    }

    suspend fun writeLog() {
        val prev = currentRecord ?: return
        // Waits for the first library sync, if one was launched, before adding a log; an elapsed
        // value of zero or less writes nothing.
        loadJob?.join()
        val seconds = elapsed()
        if (seconds > 0) {
            val repo = ReaderRepositoryImpl.getInstance()
            val today = DateUtils2.now()
            val log = ReadingLog(
                bookId = bookId,
                readTime = today,
                readingDuration = seconds,
                readPosition = ReadPosition(
                    chapterId = prev.chapterId,
                    chapterHref = prev.chapterHref,
                    chapterIndex = prev.chapterIndex,
                    usingId = prev.usingId,
                    value = prev.value.orEmpty(),
                    playPosition = prev.playPosition,
                    progress = prev.progress
                )
            )
            withContext(repo.ioDispatcher) {
                repo.addReadingLog(log)
            }
        }
    }
}
