/*
 * Serves as one click listener whose kind chooses the action and decides how target and payload
 * are cast. Kind 0 opens a Message in the browser. Kind 1 runs the mentor state's message. Kind 2
 * pushes a review list for a book. Every other kind opens a practice unit. If target or payload
 * has the wrong type for its kind, the cast throws ClassCastException on click.
 */
package app.profile.ui

import android.os.Bundle
import android.view.View
import app.dialog.BrowserLauncher
import app.learning.practice.UnitBrowserViewModel
import app.mentor.AiMentorState
import app.message.execute
import app.remoteconfig.Message
import app.ui2.FragmentHostActivity
import book.detail.BookFragment
import book.detail.ReviewListFragment
import practice.session.PracticeUnitFragment
import practice.session.UnitBrowserFragment
import reader.model.Book
import reader.model.DetailedBook

class ItemClickListener(val kind: Int, val target: Any, val payload: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // With a null Message the click does nothing.
            0 -> (target as Message?)?.let { BrowserLauncher.launch((payload as TicketListFragment).requireContext(), it) }
            // A null message skips execute, so the click does nothing.
            1 -> (target as AiMentorState).message?.execute((payload as TicketListFragment).requireActivity())
            2 -> {
                val hostActivity = (target as BookFragment).activity
                val book: Book = payload as DetailedBook
                val title = book.title
                val bookId = book.id
                val fragment = ReviewListFragment()
                val bundle = Bundle()
                bundle.putString("title", title)
                bundle.putString("book_id", bookId)
                fragment.arguments = bundle
                // The review list gets the book's title and id as the "title" and "book_id"
                // arguments.
                hostActivity.addFragment(fragment, null, true)
            }

            else -> {
                // The cast throws unless the host activity is a FragmentHostActivity.
                val unitBrowserActivity = (target as UnitBrowserFragment).requireActivity() as FragmentHostActivity
                val unitData = payload as UnitBrowserViewModel.UnitData
                // The check stops repeated taps from stacking a second PracticeUnitFragment on top
                // of the first.
                if (unitBrowserActivity.currentFragment !is PracticeUnitFragment) {
                    val unitId = unitData.folderPath
                    val fragment = PracticeUnitFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("unit_id", unitId)
                    fragment.arguments = bundle
                    unitBrowserActivity.addFragment(fragment, null, true)
                }
            }
        }
    }
}
