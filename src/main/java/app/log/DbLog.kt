package app.log

import com.google.gson.JsonElement
import java.sql.Timestamp

data class DbLog(
    val timestamp: Timestamp,
    val name: String, val userFlow: String?,
    val params: JsonElement,
    val clientId: String, val clientVersion: Int,
    val sdkVersion: Int,
    val deviceId: String, val androidId: String?, val advertisingId: String?,
    val adtraceId: String?, val caldenixId: String?
) {
    /**
     * The row id. Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var id: Int = 0
}
