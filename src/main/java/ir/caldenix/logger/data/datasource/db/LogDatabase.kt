package ir.caldenix.logger.data.datasource.db

import U1.u_2
import app.log.store.LogDao

abstract class LogDatabase : u_2() {
    /**
     * Each concrete subclass must supply the LogDao instance.
     */
    abstract fun logDao(): LogDao
}
