package app.log

import attempt.AttemptData
import time.Timestamp

data class DbLog(
    val timestamp: Timestamp,
    val name: String, val userFlow: String?,
    val params: AttemptData,
    val clientId: String, val clientVersion: Int,
    val sdkVersion: Int,
    val deviceId: String, val androidId: String?, val advertisingId: String?,
    val adtraceId: String?, val caldenixId: String?
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var state: Int = 0
}
