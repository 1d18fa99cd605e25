/*
 * Lists the FAQ tabs, which Gson maps to and from "mentor" and "support"; getTitle returns each
 * tab's localized label.
 */
package app.profile.ui

import com.google.gson.annotations.SerializedName
import android.content.Context
import ir.caldenix.R

enum class FaqTab(val id: Int) {
    @SerializedName("mentor") MENTOR(0),
    @SerializedName("support") SUPPORT(1);

    fun getTitle(context: Context): String = when (this) {
        MENTOR -> context.getString(R.string.faq_tab_mentor)
        SUPPORT -> context.getString(R.string.faq_tab_support)
    }
}
