package auth

import app.profile.ConsentMode
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.OnFailureListener
import ir.caldenix.profile.ui.VerifyMobileFragment

/**
 * The SMS Retriever could not start: the SMS User Consent API is asked instead, and the fragment
 * shows Google's consent prompt when the code SMS comes.
 */
class RetrieverFailureListener(
    private val client: SmsRetrieverClient,
    private val fragment: VerifyMobileFragment
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        client.startSmsUserConsent(null).addOnSuccessListener {
            fragment.smsMode = ConsentMode.CONSENT
        }
    }
}
