package ir.caldenix.reader.ui

import app.ui2.FragmentHostActivity
import app.feature.FeatureFlags
import app.routing.AppGson
import book.detail.BookFragment
import book.detail.BookListFragment
import book.detail.BookSearchFragment
import reader.model.Book
import ir.caldenix.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf

class BooksActivity : FragmentHostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing flag counts as disabled. As task root, finishing would leave no screen behind,
        // so home is opened instead.
        if (FeatureFlags.registry.getFlag("library")?.isEnabled != true) {
            if (isTaskRoot) openHome() else finish()
            return
        }
        // Routes the launch intent on first creation, or after a restore that kept no fragment.
        if (savedInstanceState == null || currentFragment == null) {
            onNewIntent(this.intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Accepted paths are library/books[/id[/flag]] and library/shelves[/id]. Anything else
        // falls through to the extras below.
        val deepLink = extractPathSegments(intent)
        if (deepLink != null && deepLink.size >= 2 && deepLink[0] == "library") {
            when (deepLink[1]) {
                "books" -> {
                    if (deepLink.size > 2) {
                        val bookId = deepLink[2]
                        // The flag segment is optional
                        val openAfterPageLoaded = deepLink.getOrNull(3)?.toBoolean() ?: false
                        openBook(bookId, openAfterPageLoaded)
                    } else {
                        showLibrary()
                    }
                    return
                }

                "shelves" -> {
                    if (deepLink.size > 2) {
                        val shelfId = deepLink[2]
                        openShelf(shelf = shelfId, title = getString(R.string.books_title))
                    } else {
                        showLibrary()
                    }
                    return
                }
            }
        }
        // A missing or non-Page extra, and SEARCH, all show the library.
        when (intent.getSerializableExtra("page") as? Launcher.Page) {
            // BOOK requires a Book under "book". SHELF requires both "shelf_id" and "title", or
            // the !! throws.
            Launcher.Page.BOOK -> openBook(intent.getSerializableExtra("book") as Book)
            Launcher.Page.SHELF -> openShelf(
                shelf = intent.getStringExtra("shelf_id")!!,
                title = intent.getStringExtra("title")!!
            )

            else -> showLibrary()
        }
    }

    fun showLibrary() {
        // Clears the back stack so the search screen becomes the root.
        popAllFragments()
        addFragmentWithSharedElements(BookSearchFragment(), null, true)
    }

    fun openShelf(shelf: String, title: String?) {
        addFragmentWithSharedElements(
            BookListFragment().apply {
                arguments = bundleOf(
                    "shelf" to shelf,
                    "title" to title
                )
            },
            null, true
        )
    }

    /**
     * Deep-link variant: the fragment gets only the id and the load flag, not a Book.
     */
    private fun openBook(bookId: String, openAfterPageLoaded: Boolean) {
        addFragmentWithSharedElements(
            BookFragment().apply {
                arguments = bundleOf(
                    "book_id" to bookId,
                    "open_after_page_loaded" to openAfterPageLoaded
                )
            },
            null, true
        )
    }

    /**
     * The book travels as Gson JSON under "book". Shared elements are forwarded to the fragment
     * transaction.
     */
    fun openBook(book: Book, vararg sharedElements: View) {
        addFragmentWithSharedElements(
            BookFragment().apply {
                arguments = bundleOf(
                    "book" to AppGson.gson.toJson(book),
                )
            },
            null, true, *sharedElements
        )
    }

    object Launcher {
        /**
         * The extras set here are the ones read back in onNewIntent.
         */
        fun start(context: Context, book: Book, options: Bundle?) {
            context.startActivity(
                Intent(context, BooksActivity::class.java)
                    .putExtra("page", Page.BOOK)
                    .putExtra("book", book),
                options
            )
        }

        enum class Page {
            BOOK,
            SHELF,
            SEARCH,
        }
    }

}
