/*
 * Handles a tap on an FAQ row by storing the row's position on the owning fragment, naming the
 * row's input box for a transition, then asking the host activity to show that question.
 */
package app.profile.ui

import android.view.View
import androidx.core.view.ViewCompat
import com.mikepenz.fastadapter.IAdapter
import ir.caldenix.R

class FaqItemBinder(val owner: FaqListFragment2) :
    (View?, IAdapter<FaqListFragment2.FaqItem>, FaqListFragment2.FaqItem, Int) -> Boolean {

    override fun invoke(
        view: View?,
        adapter: IAdapter<FaqListFragment2.FaqItem>,
        item: FaqListFragment2.FaqItem,
        position: Int
    ): Boolean {
        owner.clickedItem = position
        // The non-null assertion throws if the adapter passes a null view.
        ViewCompat.setTransitionName(view!!.findViewById<View>(R.id.inputBox), "question_layout")
        owner.faqActivity.showQuestion(item.item)
        // Returning true reports the click as handled.
        return true
    }
}
