package sync.userstatus

import f7.b_2
import ir.caldenix.content.userstatus.data.datasource.db.OldItemsLogDataProvider

/**
 * Wraps the status list under the single key item_statuses.
 */
data class OldItemsLogSyncParam(@b_2("item_statuses") val items: List<OldItemsLogDataProvider.ItemStatus>)
