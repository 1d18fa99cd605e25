package app.callbacks

import android.content.Context
import app.dialog2.InputDialog
import app.message.CallRequestCallback
import app.message.ContentAction
import app.task2.AsyncTask2
import app.task2.AuthResult
import com.google.android.material.textfield.TextInputEditText
import ir.caldenix.data.SupportApi
import ir.caldenix.data.WebService

/**
 * Set on the phone-number dialog of a CALL_REQUEST action: the entered number is sent as a
 * call-back request, and CallRequestCallback closes the dialog on success.
 */
class ContentActionListener(
    val action: ContentAction,
    val context: Context,
) : InputDialog.OnInputListener {

    override fun onInput(dialog: InputDialog, input: TextInputEditText) {
        val task = CallRequestTask(input.text.toString().trim())
        task.callback = CallRequestCallback(dialog, context)
        task.execute()
    }

    /** Sends one call-back request carrying [phoneNumber] as its description. */
    class CallRequestTask(private val phoneNumber: String) : AsyncTask2<Void?, Void?, AuthResult<Void>>() {
        override fun doInBackground(vararg params: Void?): AuthResult<Void> {
            val service = WebService.Holder.instance
            return service.resultOf(service.api.requestCallback(SupportApi.DescriptionRequest(phoneNumber)))
        }
    }
}
