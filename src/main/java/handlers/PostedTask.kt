package handlers

import migration.MigrationManager

/**
 * A deferred action posted to a handler, picked by kind. Kind 3: tells the migration manager's
 * observers that a migration finished (the splash posts RUN_OUT when nothing is pending).
 */
class PostedTask(private val kind: Int, private val target: Any, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            3 -> MigrationManager.notifyFinished(target as MigrationManager, arg as MigrationManager.Migration)
        }
    }
}
