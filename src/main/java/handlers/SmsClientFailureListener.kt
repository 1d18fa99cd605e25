package handlers

import app.profile.ConsentMode
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.OnFailureListener
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

/**
 * The SMS Retriever could not start for the add-mobile sheet: the SMS User Consent API is asked
 * instead, and the sheet shows Google's consent prompt when the code SMS comes.
 */
class SmsClientFailureListener(
    private val client: SmsRetrieverClient,
    private val sheet: RegisterMobileBottomSheet
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        client.startSmsUserConsent(null).addOnSuccessListener { sheet.mode = ConsentMode.CONSENT }
    }
}
