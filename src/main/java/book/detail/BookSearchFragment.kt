/*
 * Searches books and shows the results as a paged list. Each change to the search text goes into
 * the activity-scoped BookListViewModel's queryFlow. The view collects the model's results flow
 * while it is started and hands each PagingData to SearchResultAdapter. Pull-to-refresh and the
 * footer's retry button both act on that adapter. Load-state changes go to SyncStateCallback.
 * ResultViewHolder fills one book card and stores the holder, the book and the position on its
 * view for the click handlers to read.
 */
package book.detail

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.BookCardBinding
import app.databinding.SearchListBinding
import app.image.loader.WindowInsetsUtils
import app.listeners.ClickDispatcher4
import app.listeners.SyncStateCallback
import androidx.paging.PagingDataAdapter
import app.profile.ui.ViewClickHandler
import app.reader.viewmodel.BookListViewModel
import recycler.BindableViewHolder
import recycler.SpacingItemDecoration
import app.ui.common.RetryLoadStateAdapter
import ir.caldenix.R
import ir.caldenix.reader.ui.BooksActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import reader.model.Book

class BookSearchFragment : Fragment() {
    /**
     * The cast throws if the fragment is hosted by any activity other than BooksActivity.
     */
    private lateinit var activity: BooksActivity
    lateinit var binding: SearchListBinding
    lateinit var adapter: SearchResultAdapter
    /**
     * Shared with the activity, so the query and results outlive this fragment's view.
     */
    private val viewModel: BookListViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity() as BooksActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SearchListBinding.inflate(inflater, container)
        binding.emptyImage.setOnClickListener(ClickDispatcher4(this, 7))
        val hint = getString(R.string.search_book)
        binding.searchView.queryHint = hint
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false
            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke, including clearing the field, pushes the text. Submit returns
                // false, so SearchView's default handling still runs.
                viewModel.queryFlow.value = newText
                return false
            }
        })
        // The spinner started here is cleared in the collector below when new PagingData arrives.
        binding.refreshLayout.setOnRefreshListener { adapter.refresh() }
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(
                0, 0, 0, activity.resources.getDimensionPixelSize(R.dimen.column_spacing)
            )
        )
        adapter = SearchResultAdapter()
        adapter.addLoadStateListener(SyncStateCallback(2, this, binding)::invoke)
        // The recycler gets a concatenated adapter with a load-state footer, so refresh, retry and
        // submitData must go through the adapter field.
        binding.recyclerView.adapter = adapter.withLoadStateFooter(RetryLoadStateAdapter(adapter::retry))
        return binding.coordinatorLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(activity)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view leaves STARTED and restarts on return, so no data is
            // submitted while the view is in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels a still-suspended submitData as soon as a newer PagingData
                // is emitted.
                viewModel.results.collectLatest {
                    binding.refreshLayout.isRefreshing = false
                    adapter.submitData(lifecycle, it)
                }
            }
        }
    }

    class SearchResultAdapter : PagingDataAdapter<Book, ResultViewHolder>(ResultDiffCallback) {
        override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
            val item = getItem(position)
            // Requires a non-null item at every bound position.
            holder.bind(item!!)
            holder.itemView.setTag(holder)
            holder.itemView.setTag(R.id.tag_data, item)
            // The position is recorded at bind time and is only updated when the holder is bound
            // again.
            holder.itemView.setTag(R.id.tag_position, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ResultViewHolder(BookCardBinding.inflate(inflater, parent))
        }

        /**
         * Items match by id. Book's equals decides whether a matched card is bound again.
         */
        object ResultDiffCallback : DiffUtil.ItemCallback<Book>() {
            override fun areItemsTheSame(oldItem: Book, newItem: Book): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Book, newItem: Book): Boolean {
                return oldItem == newItem
            }
        }
    }

    class ResultViewHolder(val binding: BookCardBinding) :
        BindableViewHolder<Book>(binding.root) {

        init {
            // Set once per holder. The handler reads the tags that onBindViewHolder stores on this
            // view.
            binding.root.setOnClickListener(ViewClickHandler(this, 6))
        }

        override fun bind(position: Int, data: Book) {
            bind(data)
        }

        fun bind(data: Book) {
            binding.cover.loadCover(data.cover)
            binding.description.text = data.titleL1
            binding.author.text = data.title
            // Null when authors is null or empty; otherwise the first entry is trimmed, so [" X "]
            // gives "X".
            val authorName = data.authors?.getOrNull(0)?.trim()
            binding.title.visibility =
                if (TextUtils.isEmpty(authorName)) View.GONE else View.VISIBLE
            // The text is set even when the view is hidden, so with no author it reads "By null"
            // but stays GONE.
            binding.title.text = "By $authorName"
            binding.secondaryBadge.text = data.level
            // Hidden when level is null or empty.
            binding.secondaryBadge.visibility =
                if (TextUtils.isEmpty(binding.secondaryBadge.text)) View.GONE else View.VISIBLE

            // Matching is exact, so only these upper- and lower-case codes show the card. "BR"
            // uses the UK icon, and "Us" or any other value hides the card.
            when (data.audioAccent) {
                "US", "us" -> {
                    binding.card.visibility = View.VISIBLE
                    binding.avatar.setImageResource(R.drawable.ic_accent_us)
                }
                "UK", "uk", "BR", "br" -> {
                    binding.card.visibility = View.VISIBLE
                    binding.avatar.setImageResource(R.drawable.ic_accent_uk)
                }

                else -> {
                    binding.card.visibility = View.GONE
                }
            }
            // The badge appears only for free books.
            binding.badge.visibility = if (data.isFree) View.VISIBLE else View.GONE
        }

    }
}
