package listeners

import android.view.View
import book.detail.BookListFragment
import ir.caldenix.reader.R
import ir.caldenix.reader.ui.BooksActivity
import reader.model.Book

/** A tap on a book of the paged list opens the book's page; rows with no tagged book are ignored. */
class ItemClickDispatcher(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val holder = target as BookListFragment.BookViewHolder
        val book = holder.itemView.getTag(R.id.tag_item) as? Book ?: return
        BooksActivity.Launcher.start(v.context, book, null)
    }
}
