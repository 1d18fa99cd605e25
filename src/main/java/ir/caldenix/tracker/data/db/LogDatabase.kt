package ir.caldenix.tracker.data.db

import dao.LogDao
import O1.p_2

/**
 * Abstract, so it can't be created directly; a subclass must implement logDao.
 */
abstract class LogDatabase : p_2() {
    abstract fun logDao(): LogDao
}
