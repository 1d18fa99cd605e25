/*
 * Holds the app's remotely configured links and texts, which Gson reads from the JSON keys named
 * in @SerializedName; every field is nullable and stays null when its key is absent.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

data class AppProperties(
    @SerializedName("term_of_use")
    val termOfUse: String? = null,
    @SerializedName("web_application")
    val webApplication: String? = null,
    @SerializedName("instagram")
    val instagram: String? = null,
    @SerializedName("telegram")
    val telegram: String? = null,
    @SerializedName("subscriptions")
    val subscriptions: String? = null,
    @SerializedName("market_page")
    val marketPage: String? = null,
    @SerializedName("copyright")
    val copyright: String? = null,
)
