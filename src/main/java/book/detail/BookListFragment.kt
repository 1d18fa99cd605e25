/*
 * Shows a paged list of books in a RecyclerView, under a toolbar and inside a swipe-to-refresh
 * layout. onCreate picks a BookListViewModel scoped to the activity. onCreateView builds the views
 * and the adapter, and onViewCreated feeds the view model's paging flow into that adapter. The
 * adapter field is assigned in onCreateView, and the retry footer reaches it through
 * AdapterInvoker, so nothing may use it before the view exists. Each bound item view carries its
 * holder, book and position as tags.
 */
package book.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import reader.model.Book
import app.reader.viewmodel.BookListViewModel
import callbacks.RefreshCallback
import app.caldenix.ui.ClickDispatcher
import app.databinding.BookCardBinding
import app.databinding.RecyclerToolbarBinding
import app.image.loader.WindowInsetsUtils
import ir.caldenix.reader.ui.BooksActivity
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listeners.ItemClickDispatcher
import recycler.BindableViewHolder
import ir.caldenix.reader.R
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import recycler.SpacingItemDecoration
import app.content.store.DispatchFunction
import app.ui.common.RetryLoadStateAdapter

class BookListFragment : Fragment() {

    /**
     * Assigned in onAttach, so it is ready before onCreate and onCreateView use it.
     */
    lateinit var activity: BooksActivity
    lateinit var binding: RecyclerToolbarBinding
    lateinit var bookListViewModel: BookListViewModel
    lateinit var adapter: BookAdapter


    /**
     * Paging adapter for the list; BookDiffCallback lets DiffUtil match rows by book id.
     */
    class BookAdapter :
        PagingDataAdapter<Book, BookViewHolder>(BookDiffCallback) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
            return BookViewHolder(
                BookCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent
                )
            )
        }

        override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
            // Assumes a loaded item at every bound position; a null placeholder from getItem would
            // throw here.
            val book = getItem(position)!!
            holder.bindBook(book)
            // The untyped tag holds the holder, and the keyed tags hold the book and the position
            // it had when last bound.
            holder.itemView.run {
                tag = holder
                setTag(R.id.tag_item, book)
                setTag(R.id.tag_item_position, position)
            }
        }

        object BookDiffCallback : DiffUtil.ItemCallback<Book>() {

            override fun areItemsTheSame(oldItem: Book, newItem: Book): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Book, newItem: Book): Boolean {
                // Contents count as unchanged only when Book's equals says so; a changed field
                // forces a rebind of a row whose id matched.
                return oldItem == newItem
            }

        }

    }

    class BookViewHolder(val binding: BookCardBinding) :
        BindableViewHolder<Book>(binding.root) {

        init {
            // Set once per holder with code 5; the holder is passed in rather than a book, so one
            // listener serves every rebind.
            binding.root.setOnClickListener(ItemClickDispatcher(this, 5))
        }

        fun bindBook(data: Book) {
            binding.run {
                cover.loadCover(data.cover)
                description.text = data.titleL1
                author.text = data.title
                // Null when authors is null or empty; otherwise the first author, trimmed.
                val authorName = data.authors?.getOrNull(0)?.trim()
                title.run {
                    // The byline is hidden when there is no author name.
                    isGone = authorName.isNullOrEmpty()
                    text = "By $authorName"
                }
                secondaryBadge.run {
                    text = data.level
                    // Reads the text just assigned, so a null or empty level hides the badge.
                    isGone = text.isNullOrEmpty()
                }
                // Matches only the listed spellings: "BR" shares the UK icon, and a value such as
                // "Uk" falls to else and hides the card.
                when (data.audioAccent) {
                    "UK", "uk",
                    "BR", "br" -> {
                        card.isVisible = true
                        avatar.setImageResource(R.drawable.ic_accent_uk)
                    }

                    "US", "us" -> {
                        card.isVisible = true
                        avatar.setImageResource(R.drawable.ic_accent_us)
                    }

                    else -> {
                        card.isVisible = false
                    }
                }
                badge.isVisible = data.isFree
            }
        }

        /**
         * Delegates to bindBook and ignores position.
         */
        override fun bind(position: Int, item: Book) {
            bindBook(item)
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host activity is not a BooksActivity.
        activity = requireActivity() as BooksActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val topic = arguments?.getString("topic")
        val shelf = arguments?.getString("shelf")
        // topic wins over shelf. The string is used as the ViewModel key in the activity's store,
        // so fragments with the same topic share one instance, and different topics get separate
        // ones.
        bookListViewModel = when {
            topic != null -> {
                ViewModelProvider(
                    activity,
                    BookListViewModel.Factory(topic, null)
                )[topic, BookListViewModel::class.java]
            }

            shelf != null -> {
                ViewModelProvider(
                    activity, BookListViewModel.Factory(null, shelf)
                )[shelf, BookListViewModel::class.java]
            }

            else -> {
                ViewModelProvider(activity)[BookListViewModel::class.java]
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The local binding shadows the field, and also writes the field so later callbacks can
        // reach it.
        val binding = RecyclerToolbarBinding.inflate(inflater, container).also {
            binding = it
        }
        (binding.toolbar as MaterialToolbar).run {
            // A "title" argument overrides this, since it is set afterwards; for example topic
            // "science" alone gives "Science".
            arguments?.getString("topic")?.let { title = it.capitalize(Locale.getDefault()) }
            arguments?.getString("title")?.let { title = it }
            setNavigationOnClickListener(ClickDispatcher(this@BookListFragment, 1))
        }
        (binding.refreshLayout as SwipeRefreshLayout).setOnRefreshListener(RefreshCallback(this, 5))
        // Only the fourth spacing argument is nonzero, and it takes the page margin dimension.
        val spacingInPixels = activity.resources.getDimensionPixelSize(R.dimen.dp_page_margin)
        val itemDecoration =
            SpacingItemDecoration(0, 0, 0, spacingInPixels)
        (binding.recyclerView as RecyclerView).run {
            addItemDecoration(itemDecoration)
            layoutManager = LinearLayoutManager(activity)
            // The field must be assigned here before the next statement wraps it; the load-state
            // listener gets code 1, the fragment and the binding.
            this@BookListFragment.adapter = BookAdapter().also {
                it.addLoadStateListener(DispatchFunction(1, this@BookListFragment, binding)::invoke)
            }
            // The RecyclerView shows the list followed by a load-state footer. The footer's retry
            // calls AdapterInvoker code 0, which refreshes the unwrapped adapter.
            adapter = this@BookListFragment.adapter.withLoadStateFooter(
                RetryLoadStateAdapter(AdapterInvoker(this@BookListFragment, 0)::invoke)
            )
        }
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(activity)
        // Collection is tied to the view lifecycle. collectLatest cancels an unfinished submit
        // when newer PagingData arrives, and each emission stops the refresh spinner.
        viewLifecycleOwner.lifecycleScope.launch {
            bookListViewModel.results.collectLatest { pagingData ->
                (binding.refreshLayout as SwipeRefreshLayout).run { isRefreshing = false }
                adapter.submitData(lifecycle, pagingData)
            }
        }
    }

}
