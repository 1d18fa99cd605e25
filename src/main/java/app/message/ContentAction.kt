/*
 * Holds an action that Gson builds from JSON: display text, an action type, a JSON object of
 * parameters and an active flag. Callers read a parameter through getParamValue, which returns the
 * raw JSON, or through getParamAs, which converts that JSON to a requested class. ActionParam
 * names the metadata keys, and ActionType lists the accepted action kinds.
 */
package app.message

import app.routing.AppGson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

open class ContentAction {
    /**
     * Looks the key up by the constant's lowercased name, not by its SerializedName, so PHONE_NO
     * becomes "phone_no". Returns null when metaData or the key is missing.
     */
    fun getParamValue(param: ActionParam): JsonElement? {
        return metaData?.get(param.name.lowercase())
    }

    fun <T> getParamAs(param: ActionParam, clazz: Class<T>): T? {
        val p = getParamValue(param)
        return try {
            // A missing key makes p!! throw, and JSON that does not fit clazz makes Gson throw.
            // Both are caught and give null.
            AppGson.gson.fromJson(p!!.toString(), clazz)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The setters are private, so other code can only read these fields. Gson writes the backing
     * fields directly.
     */
    @SerializedName("text")
    var text: String? = null
        private set

    @SerializedName("action")
    var action: ActionType? = null
        private set

    @SerializedName("meta_data")
    var metaData: JsonObject? = null
        private set

    /**
     * Gson builds this class through its no-argument constructor, so active stays true when the
     * JSON has no "active" key.
     */
    @SerializedName("active")
    var active = true
        private set

    enum class ActionParam() {
        @SerializedName("url")
        URL,

        @SerializedName("phone_no")
        PHONE_NO,

        @SerializedName("message")
        MESSAGE,

        @SerializedName("action")
        ACTION,

        @SerializedName("bg_color")
        BG_COLOR,

        @SerializedName("fg_color")
        FG_COLOR,
    }

    enum class ActionType {
        @SerializedName("internal_browser")
        INTERNAL_BROWSER,

        @SerializedName("external_browser")
        EXTERNAL_BROWSER,

        @SerializedName("message_dialog")
        MESSAGE_DIALOG,

        @SerializedName("message_modal_dialog")
        MESSAGE_MODAL_DIALOG,

        @SerializedName("share")
        SHARE,

        @SerializedName("copy_to_clipboard")
        COPY_TO_CLIPBOARD,

        @SerializedName("support")
        SUPPORT,

        @SerializedName("faq")
        FAQ,

        @SerializedName("messages")
        MESSAGES,

        @SerializedName("invite")
        INVITE,

        @SerializedName("placement_test")
        PLACEMENT_TEST,

        @SerializedName("mentor")
        MENTOR,

        @SerializedName("mentor_tickets")
        MENTOR_TICKETS,

        @SerializedName("honors")
        HONORS,

        @SerializedName("subscriptions")
        SUBSCRIPTIONS,

        @SerializedName("payment_history")
        PAYMENT_HISTORY,

        @SerializedName("check_payment")
        CHECK_PAYMENT,

        @SerializedName("open_in_market")
        OPEN_IN_MARKET,

        @SerializedName("register")
        REGISTER,

        @SerializedName("call")
        CALL,

        @SerializedName("call_request")
        CALL_REQUEST,

        @SerializedName("video")
        VIDEO,
    }
}
