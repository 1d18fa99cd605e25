/*
 * Handles clicks whose behaviour depends on kind, with target and extra holding the objects it
 * works on: 0 removes the flashcard tagged on a card view through the review fragment's view
 * model, 1 logs an identity event and requests a code for the typed mobile number, and any other
 * kind shares an invoice price through a chooser. The secondary constructor always selects the
 * share behaviour.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.lifecycle.viewModelScope
import app.dictionary.CardChange as CardEvent
import app.databinding.InvoiceItemBinding as InvoicesBinding
import app.databinding.RegisterMobileBinding
import app.digits.normalizeDigits
import app.glossary.viewmodel.removeCard
import ir.caldenix.R
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import ir.caldenix.subscription.ui.InvoicesFragment
import kotlinx.coroutines.launch

class MultiClickListener2(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val extra: Any?) : View.OnClickListener {

    constructor(binding: InvoicesBinding, fragment: InvoicesFragment, item: InvoicesFragment.InvoiceItem) : this(2, fragment, item)

    override fun onClick(p1: View) {
        when (kind) {
            0 -> {
                val card = (target as FlashcardView).getTag(R.id.tag) as? CardEvent
                if (card != null) {
                    val viewModel = (extra as LeitnerReviewFragment).viewModel
                    // The removal runs in viewModelScope, so it is tied to the view model's
                    // lifetime rather than to the click.
                    viewModel.viewModelScope.launch { viewModel.removeCard(card) }
                }
            }
            1 -> {
                val sheet = target as RegisterMobileBottomSheet
                EventLogger.logEvent(p1, "user_identity", sheet.activity, "RegisterMobileBottomSheet")
                // normalizeDigits is applied to the raw input text before it reaches requestCode.
                sheet.requestCode((extra as RegisterMobileBinding).mobileInput.text.toString().normalizeDigits())
            }
            else -> {
                val fragment = target as InvoicesFragment
                val item = extra as InvoicesFragment.InvoiceItem
                // runCatching absorbs any failure while building the message or starting the
                // chooser, such as no app accepting ACTION_SEND, and the click then does nothing.
                runCatching {
                    val msg = fragment.getString(R.string.right_on_up_pass, item.item.price)
                    val sendIntent = Intent()
                        .setAction(Intent.ACTION_SEND)
                        .putExtra(Intent.EXTRA_SUBJECT, "WordDeck")
                        .putExtra(Intent.EXTRA_TEXT, msg)
                        .setType("text/plain")
                    fragment.startActivity(Intent.createChooser(sendIntent, "Share with..."))
                }
            }
        }
    }
}
