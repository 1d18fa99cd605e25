/*
 * Handles a click in one of three ways chosen by kind, and each branch casts target and source to
 * the types it expects, so a wrong pairing fails with a ClassCastException only at click time.
 * Kind 0 prepares a reply to a ticket shown in a TicketListFragment. Kind 1 logs the login-button
 * click and updates the profile. Any other kind forwards a sentence click from a conversation
 * view.
 */
package app.profile.ui

import android.view.View
import android.view.inputmethod.InputMethodManager
import app.databinding.FragmentProfileBinding
import app.learning.flow.SentenceTranslationView
import app.routing.AnalyticsLogger
import ir.caldenix.R
import ir.caldenix.content.unit.ui.view.ConversationView
import ir.caldenix.profile.ui.ProfileFragment
import support.Ticket

/** Click listener dispatching on [kind] to a ticket reply, profile login or conversation sentence. */
class BindingClickListener(private val kind: Int, private val target: Any, private val source: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = source as TicketListFragment
                fragment.binding.inputField.requestFocus()
                val activity = fragment.getActivity()
                val service = activity?.getSystemService("input_method")
                val inputMethodManager = service as InputMethodManager
                inputMethodManager.showSoftInput(fragment.binding.inputField, InputMethodManager.SHOW_IMPLICIT)
                val ticket = target as Ticket
                val text = ticket.getText()
                // A null or empty ticket text falls back to the ticket_problem string; otherwise
                // the text is wrapped in double quotes, so a ticket text of Hi becomes the
                // argument "Hi".
                val argument = if (text == null || text.length == 0) fragment.getString(R.string.ticket_problem) else "\"" + ticket.getText() + "\""
                fragment.binding.replyTitle.text = fragment.requireContext().getString(R.string.attached_screen_name, *arrayOf(argument))
                fragment.binding.replyContainer.visibility = View.VISIBLE
                // The fragment's pictureId keeps the id of the ticket being replied to.
                fragment.pictureId = ticket.getId()
            }
            1 -> {
                val fragment = target as ProfileFragment
                AnalyticsLogger.logButtonClick(fragment.activity, (source as FragmentProfileBinding).loginByGoogle, "ProfileFragment")
                fragment.updateProfile()
            }
            else -> {
                // The sentence index comes from the clicked view's tag_role tag, so a view without
                // an Int tag there throws.
                val value = view.getTag(R.id.tag_role) as Int
                val conversationView = target as ConversationView
                val listener = conversationView.onConversationListener
                // With no listener registered, the click is ignored.
                if (listener != null) {
                    listener.onSentenceClicked(source as SentenceTranslationView, value)
                }
            }
        }
    }
}
