package app.profile.ui

import android.content.Context

/**
 * Each id equals its constant's ordinal.
 */
enum class FaqTab(val id: Int) {
    @f7.b_2("mentor") MENTOR(0),
    @f7.b_2("support") SUPPORT(1);

    fun getTitle(context: Context): String = when (this) {
        MENTOR -> context.getString(R.string.material_navigationbar_amount_cd)
        SUPPORT -> context.getString(R.string.orgunit_body_empty)
    }
}
