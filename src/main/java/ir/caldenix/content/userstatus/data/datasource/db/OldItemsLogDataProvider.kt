package ir.caldenix.content.userstatus.data.datasource.db

/**
 * The items log kept by older app versions, which the user-status sync uploads once through
 * user_status/migrate (as OldItemsLogSyncParam) and then clears. Only the entry type is used by
 * the classes in the build so far; the reader (getPreferences, getInstance, readAll, clear) comes
 * with SyncCoroutine and DeleteUserStatusJob.
 */
class OldItemsLogDataProvider {

    /** One entry of the old items log, sent under item_statuses. */
    class ItemStatus
}
