/*
 * Dispatches clicks for several screens and a balloon by action code, casting data to the type
 * each branch needs; every code above 3 goes to the invoices branch.
 */
package app.listeners

import android.text.InputType
import android.view.View
import com.hamrayan.voicerecorder.SlidePanelView
import com.skydoves.balloon.Balloon
import app.dialog2.InputDialog
import app.routing.AnalyticsLogger
import ir.caldenix.R
import ir.caldenix.glossary.ui.LeitnerActivity
import ir.caldenix.glossary.ui.LeitnerListFragment
import ir.caldenix.subscription.ui.InvoicesFragment
import ir.caldenix.subscription.ui.SubscriptionsActivity
import app.caldenix.ui.GrammarListFragment as GrammarScreen

class NavigationClickListener(val data: Any, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                (data as LeitnerListFragment).run {
                    val context = requireActivity()
                    // The deck-name dialog opens only when LeitnerActivity.Launcher.canOpen allows
                    // it. It asks for required single-line text and reports to a CallbackAdapter3
                    // built from this fragment with code 0.
                    if (LeitnerActivity.Launcher.canOpen(context)) {
                        InputDialog(requireActivity()).apply {
                            setTitleText(R.string.edit_deck_title)
                            setComment(R.string.add_deck_message)
                            setSingleLine()
                            resetInputType(InputType.TYPE_CLASS_TEXT)
                            setRequired()
                            listener = CallbackAdapter3(this@run, 0)
                            show()
                        }
                    }
                }
            }
            1 -> (data as GrammarScreen).requireActivity().onBackPressedDispatcher.onBackPressed()
            // Clicks on the balloon body are consumed without further action.
            2 -> data as Balloon
            3 -> (data as SlidePanelView).listener?.onPanelClick()
            else -> {
                (data as InvoicesFragment).run {
                    AnalyticsLogger.logActivityButtonClick(requireActivity(), "MyInvoicesFragment", "subscribe")
                    // Inside run, view still names the onClick parameter, because a parameter
                    // outranks the fragment's member of the same name. A null view throws here,
                    // after the click has already been logged.
                    SubscriptionsActivity.Launcher.start(view!!.context)
                }
            }
        }
    }
}
