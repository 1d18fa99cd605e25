/*
 * Acts as a one-argument callback whose meaning depends on type. With type 0, context is an
 * InviteActivity and data is the clicked view: the invite button opens a share chooser with the
 * invite subject and share text, and the code layout copies the invite code to the clipboard. With
 * any other type, context is a FillBlankBinding and data a String, and its button is enabled only
 * while that string is non-empty.
 */
package app.profile

import android.content.Intent
import android.view.View
import app.R
import app.databinding.FillBlankBinding
import app.util.copyToClipboard
import ir.caldenix.profile.ui.InviteActivity

class InviteActionHandler(
    private val context: Any,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (type) {
            0 -> {
                val activity = context as InviteActivity
                val id = (data as View).id
                if (id == R.id.inviteButton) {
                    // Any failure here, including inviteData being null, is dropped and
                    // the click does nothing.
                    try {
                        val intent =
                            Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(
                                    "android.intent.extra.SUBJECT",
                                    activity.getString(R.string.invite_subject)
                                )
                                .putExtra(
                                    "android.intent.extra.TEXT",
                                    activity.inviteData!!.shareText
                                )
                        activity.startActivity(
                            Intent.createChooser(
                                intent,
                                "Share with..."
                            )
                        )
                    } catch (e: Exception) {
                    }
                } else if (id == R.id.codeLayout) {
                    // The copied code is read from this view's tag rather than its text, and the
                    // tag must hold a String.
                    val textView = activity.binding.primaryButton
                    copyToClipboard(
                        activity,
                        textView.tag as String,
                        R.string.invite_code_copied_description
                    )
                }
            }

            else -> (context as FillBlankBinding).button.isEnabled =
                (data as String).isNotEmpty()
        }
    }
}
