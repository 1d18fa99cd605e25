/*
 * The sync state of one book: its id, plus nullable update and deletion timestamps.
 */
package reader.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class BookSyncRecord(
    @SerializedName("book_id") val bookId: String,
    @SerializedName("updated_at") val updatedAt: Date?,
    @SerializedName("deleted_at") val deletedAt: Date?
)
