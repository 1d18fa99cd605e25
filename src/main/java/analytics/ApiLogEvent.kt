/*
 * Copies every field of a DbLog into a read-only event whose fields carry Gson serialized names,
 * so turning it into JSON yields snake_case keys, with params written under the key "data". The
 * values are set once in init and no getters exist, so the object is only read back through
 * serialization or through equals, hashCode and toString. Those three methods cover the same
 * twelve fields in the same order.
 */
package analytics

import app.log.DbLog
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.sql.Timestamp

internal class ApiLogEvent(builder: DbLog) {
    @SerializedName("timestamp")
    private val timestamp: Timestamp

    @SerializedName("name")
    private val name: String

    /**
     * userFlow and the four ids below are the only nullable fields. equals and hashCode handle
     * null for each of them.
     */
    @SerializedName("user_flow")
    private val userFlow: String?

    @SerializedName("data")
    private val params: JsonElement

    @SerializedName("client_id")
    private val clientId: String

    @SerializedName("client_version")
    private val clientVersion: Int

    @SerializedName("sdk_version")
    private val sdkVersion: Int

    @SerializedName("device_id")
    private val deviceId: String

    @SerializedName("android_id")
    private val androidId: String?

    @SerializedName("advertising_id")
    private val advertisingId: String?

    @SerializedName("adtrace_id")
    private val adtraceId: String?

    @SerializedName("caldenix_id")
    private val caldenixId: String?

    init {
        this.timestamp = builder.timestamp
        this.name = builder.name
        this.userFlow = builder.userFlow
        this.params = builder.params
        this.clientId = builder.clientId
        this.clientVersion = builder.clientVersion
        this.sdkVersion = builder.sdkVersion
        this.deviceId = builder.deviceId
        this.androidId = builder.androidId
        this.advertisingId = builder.advertisingId
        this.adtraceId = builder.adtraceId
        this.caldenixId = builder.caldenixId
    }

    /**
     * Kotlin's != on the nullable fields is null-safe, so two nulls count as equal. Two events are
     * equal only when all twelve fields match, params included, compared by JsonElement equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiLogEvent) return false
        if (timestamp != other.timestamp) return false
        if (name != other.name) return false
        if (userFlow != other.userFlow) return false
        if (params != other.params) return false
        if (clientId != other.clientId) return false
        if (clientVersion != other.clientVersion) return false
        if (sdkVersion != other.sdkVersion) return false
        if (deviceId != other.deviceId) return false
        if (androidId != other.androidId) return false
        if (advertisingId != other.advertisingId) return false
        if (adtraceId != other.adtraceId) return false
        if (caldenixId != other.caldenixId) return false
        return true
    }

    /**
     * Folds the fields with a multiplier of 31. A null field adds 0, and the Int versions are
     * added as they are. Example: if every hash were 0 except sdkVersion = 1, result is 1 after
     * sdkVersion, and the five later steps make it 31^5 = 28629151. Int overflow wraps without
     * error.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (userFlow?.hashCode() ?: 0)
        result = 31 * result + params.hashCode()
        result = 31 * result + clientId.hashCode()
        result = 31 * result + clientVersion
        result = 31 * result + sdkVersion
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + (androidId?.hashCode() ?: 0)
        result = 31 * result + (advertisingId?.hashCode() ?: 0)
        result = 31 * result + (adtraceId?.hashCode() ?: 0)
        result = 31 * result + (caldenixId?.hashCode() ?: 0)
        return result
    }

    /**
     * The text starts with "ApiLog(" and prints every field, the identifiers included, so logging
     * this string writes them out.
     */
    override fun toString(): String {
        return "ApiLog(timestamp=" + timestamp + ", name=" + name + ", userFlow=" + userFlow +
            ", params=" + params + ", clientId=" + clientId + ", clientVersion=" + clientVersion +
            ", sdkVersion=" + sdkVersion + ", deviceId=" + deviceId + ", androidId=" + androidId +
            ", advertisingId=" + advertisingId + ", adtraceId=" + adtraceId + ", caldenixId=" +
            caldenixId + ')'
    }
}
