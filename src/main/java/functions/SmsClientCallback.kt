package functions

import app.profile.ConsentMode
import com.google.android.gms.tasks.OnSuccessListener
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

/** The SMS Retriever started for the add-mobile sheet (kind 1): the code SMS is read as it comes. */
class SmsClientCallback(private val sheet: RegisterMobileBottomSheet, private val kind: Int) : OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        when (kind) {
            1 -> sheet.mode = ConsentMode.RETRIEVER
        }
    }
}
