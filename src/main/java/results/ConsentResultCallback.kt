package results

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import ir.caldenix.profile.ui.VerifyMobileFragment

/** The user let the app read the code SMS (SMS User Consent): its code fills the field. */
class ConsentResultCallback(private val fragment: VerifyMobileFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            fragment.fillCodeFromSms(data)
        }
    }
}
