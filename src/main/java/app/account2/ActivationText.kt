/*
 * Turns an activation's next send channel into a localized label, picking one string resource for
 * SMS and one for dial.
 */
package app.account2

import android.content.Context
import ir.caldenix.R

fun ActivationTime.sendTypeLabel(context: Context): String {
    return when (nextSendType) {
        SendType.SMS -> context.getString(R.string.send_sms)
        SendType.DIAL -> context.getString(R.string.dial_number)
    }
}
