/*
 * Routes clicks for two unrelated views by kind. Kind 0 logs the click and requests a code for the
 * entered mobile number. Any other kind releases a SpeakChallengeView's speech recognizer, but
 * only while audio is not being recorded.
 */
package app.profile

import android.view.View
import ir.caldenix.content.learning.ui.challenge.SpeakChallengeView
import ir.caldenix.logger.common.EventLogger as AnalyticsTracker
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

class RegisterMobileClickListener(
    val target: Any?,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = target as RegisterMobileBottomSheet
                val activity = fragment.activity
                AnalyticsTracker.logViewClick(v, "user_identity", activity, "RegisterMobileBottomSheet")
                fragment.requestCode(number = fragment.mobileNumber)
                return
            }
            else -> {
                val challengeView = target as SpeakChallengeView
                if (!challengeView.audioManager.isRecording()) {
                    challengeView.releaseRecognizer()
                }
                return
            }
        }
    }
}
