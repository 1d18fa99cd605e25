/*
 * Gson target holding a last-check time and an array of MyBook, both nullable.
 */
package reader.model

import com.google.gson.annotations.SerializedName
import java.util.Date

class LibrarySnapshot {
    /**
     * The private setters mean that outside code can only read these fields.
     */
    @SerializedName("last_check")
    var lastCheck: Date? = null
        private set

    @SerializedName("books")
    var books: Array<MyBook>? = null
        private set
}
