package app.profile.ui

import com.google.gson.annotations.SerializedName
import android.content.Context
import com.google.gson.annotations.SerializedName

/**
 * Each id equals its constant's ordinal.
 */
enum class FaqTab(val id: Int) {
    @SerializedName("mentor") MENTOR(0),
    @SerializedName("support") SUPPORT(1);

    fun getTitle(context: Context): String = when (this) {
        MENTOR -> context.getString(R.string.material_navigationbar_amount_cd)
        SUPPORT -> context.getString(R.string.orgunit_body_empty)
    }
}
