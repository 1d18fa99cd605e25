/*
 * Holds push-messaging settings parsed by Gson: a OneSignal switch that defaults to on, its app
 * id, and an optional nested FirebaseConfig for a second messaging project.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

data class FirebaseSettings(
    @SerializedName("onesignal_enabled")
    val onesignalEnabled: Boolean = true,
    @SerializedName("onesignal_app_id")
    val onesignalAppId: String? = null,
    @SerializedName("secondary_messaging")
    val secondaryMessaging: FirebaseConfig? = null,
) {
    /**
     * Its three fields have no default values, so Kotlin generates no no-argument constructor for
     * this class.
     */
    data class FirebaseConfig(
        @SerializedName("project_id")
        var projectId: String,
        @SerializedName("app_id")
        var appId: String,
        @SerializedName("api_key")
        var apiKey: String,
    )

    override fun toString(): String {
        return "Firebase(isOnesignalEnabled=$onesignalEnabled, onesignalAppId=$onesignalAppId, " +
                "secondaryMessagingConfig=$secondaryMessaging)"
    }
}
