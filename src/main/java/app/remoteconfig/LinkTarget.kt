/*
 * Ways a link can be opened; Gson maps each lowercase JSON string to its constant through
 * @SerializedName.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

enum class LinkTarget {
    @SerializedName("deep_link")
    DEEP_LINK,
    @SerializedName("custom_tab")
    CUSTOM_TAB,
    @SerializedName("external_browser")
    EXTERNAL_BROWSER,
    @SerializedName("internal_browser")
    INTERNAL_BROWSER,
}
