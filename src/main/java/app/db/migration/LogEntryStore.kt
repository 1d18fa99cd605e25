package app.db.migration

import model.AttemptData
import storage.EntityStore

/**
 * Store for AttemptData entities; all behaviour comes from EntityStore.
 */
class LogEntryStore : EntityStore<AttemptData>()
