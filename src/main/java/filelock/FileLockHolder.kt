package filelock

import app.sync2.ItemDaoContract
import java.util.concurrent.locks.ReentrantLock

class FileLockHolder(filename: String, withStorage: Boolean) {
    // One lock per file name, shared by all holders of that file.
    val lock = kotlin.synchronized(Companion) { locksByFilename.getOrPut(filename) { ReentrantLock() } }
    /**
     * Storage exists only when requested; otherwise it stays null.
     */
    val storage: ItemDaoContract? = if (withStorage) ItemDaoContract(filename) else null

    companion object {
        /**
         * Guarded by the companion's monitor. Entries are never removed, so each distinct file
         * name keeps its lock.
         */
        private val locksByFilename: MutableMap<String, ReentrantLock> = LinkedHashMap()
    }
}
