/*
 * Request body that wraps item statuses from OldItemsLogDataProvider under the item_statuses JSON
 * key.
 */
package sync.userstatus

import com.google.gson.annotations.SerializedName
import ir.caldenix.content.userstatus.data.datasource.db.OldItemsLogDataProvider

data class OldItemsLogSyncParam(@SerializedName("item_statuses") val items: List<OldItemsLogDataProvider.ItemStatus>)
