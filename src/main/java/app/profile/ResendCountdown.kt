/*
 * Drives the resend timer of a RegisterMobileBottomSheet. reStart starts it, shows the info text
 * and disables the resend button. Each tick writes request's remaining time into that text.
 * onFinish hides the text and enables the resend button again.
 */
package app.profile

import android.view.View
import app.account2.ActivationTime
import app.image.loader.DateUtils2
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.timer.CountDownTimer
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

/**
 * Resend verify code countdown
 */
class ResendCountdown(private val sheet: RegisterMobileBottomSheet, private val request: ActivationTime, millis: Long)
: CountDownTimer(millis) {

    /**
     * Any exception raised while touching the sheet's binding is caught and ignored.
     */
    override fun onFinish() {
        try {
            sheet.binding.run {
                infoText.visibility = View.INVISIBLE
                resendButton.isEnabled = true
            }
        } catch (e: Exception) {}
    }

    /**
     * Update the remaining time text.
     */
    override fun onTick() {
        try {
            sheet.binding.run {
                // The displayed time comes from request.remainingMillis, not from the millis
                // passed to the constructor.
                infoText.text = TextFormatter.localize(
                    DateUtils2.formatDuration(request.remainingMillis),
                    LocaleConfig.DEFAULT,
                )
            }
        } catch (e: Throwable) {}
    }

    /**
     * Starts the countdown, shows the timer text and disables the resend button.
     */
    fun reStart() {
        // The timer is started while holding the inherited lock, before the views change.
        synchronized(lock) {
            timer.start()
        }
        sheet.binding.run {
            infoText.visibility = View.VISIBLE
            resendButton.isEnabled = false
        }
    }
}
