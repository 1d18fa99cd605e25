/*
 * Shows a paged, swipe-refreshable list of reviews for one book, chosen by the "book_id" argument.
 * onAttach stores the host activity before onCreate uses it to get a view model keyed by that book
 * id. onCreateView builds the toolbar, the list and the adapter with a retry footer. onViewCreated
 * then feeds the view model's page stream into that adapter. The refresh spinner follows the
 * adapter's refresh load state and is cleared whenever a new page stream arrives.
 */
package book.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.RecyclerToolbarBinding
import app.image.loader.WindowInsetsUtils
import app.reader.viewmodel.ReaderViewModel
import app.ui.common.RetryLoadStateAdapter
import recycler.BindableViewHolder
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.MaterialToolbar
import ir.caldenix.reader.R
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.reader.ui.view.ReviewView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import reader.model.Review

class ReviewListFragment : Fragment() {
    private lateinit var reviewListViewModel: ReaderViewModel
    private lateinit var binding: RecyclerToolbarBinding
    private lateinit var adapter: ReviewAdapter
    private lateinit var activity: BooksActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a BooksActivity; this field must be set here because
        // onCreate passes it to ViewModelProvider.
        activity = requireActivity() as BooksActivity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when there is no bundle, and checkNotNull throws when "book_id"
        // is absent, so the fragment cannot start without a book.
        val bookId = checkNotNull(requireArguments().getString("book_id"))
        val factory = ReaderViewModel.ReaderViewModelFactory(bookId)
        // The activity is the owner and the book id is the key, so each book gets its own view
        // model that outlives this fragment, while two different books never share paging state.
        reviewListViewModel = ViewModelProvider(activity, factory)[bookId, ReaderViewModel::class.java]
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = RecyclerToolbarBinding.inflate(inflater, container)

        (binding.toolbar as MaterialToolbar).apply {
            // When no "title" argument is given, the toolbar keeps the title from the layout.
            arguments?.getString("title")?.let { title = it }
            setNavigationOnClickListener {
                findNavController().popBackStack()
            }
        }
        (binding.refreshLayout as SwipeRefreshLayout).setOnRefreshListener {
            // adapter is assigned further down, which is fine because this lambda only runs on a
            // user swipe, after onCreateView has finished.
            adapter.refresh()
        }

        val layoutManager = LinearLayoutManager(activity)
        (binding.recyclerView as RecyclerView).layoutManager = layoutManager

        adapter = ReviewAdapter()
        // The spinner shows only while the refresh load is Loading, on the first load or a swipe,
        // since append loads report through the footer.
        adapter.addLoadStateListener { loadStates ->
            (binding.refreshLayout as SwipeRefreshLayout).isRefreshing = loadStates.refresh is LoadState.Loading
        }

        (binding.recyclerView as RecyclerView).adapter = adapter.withLoadStateFooter(
            footer = RetryLoadStateAdapter { adapter.retry() },
        )
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(activity)
        // Collect reviews only while the fragment is at least started
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels the previous submitData when the view model emits a new
                // PagingData, so only the newest stream drives the list.
                reviewListViewModel.pagesFlow.collectLatest {
                    (binding.refreshLayout as SwipeRefreshLayout).isRefreshing = false
                    adapter.submitData(lifecycle, it)
                }
            }
        }
    }

    class ReviewAdapter : PagingDataAdapter<Review, ReviewViewHolder>(ReviewDiffCallback) {
        object ReviewDiffCallback : DiffUtil.ItemCallback<Review>() {
            override fun areItemsTheSame(oldItem: Review, newItem: Review): Boolean {
                // Two reviews are the same row when their ids match; a changed field with the same
                // id is treated as a content update, not a new row.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Review, newItem: Review): Boolean {
                return oldItem == newItem
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.reader_review, parent, false) as ReviewView
            return ReviewViewHolder(view)
        }

        override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
            val item = this.getItem(position)!!
            val itemView = holder.itemView
            (itemView as ReviewView).bindData(item)
            // Stores the holder, the bound review and its bind-time position on the view, so code
            // holding only the view can read them back.
            itemView.tag = holder
            itemView.setTag(R.id.data, item)
            itemView.setTag(R.id.list_index, position)

        }
    }

    class ReviewViewHolder(view: View) : BindableViewHolder<Review>(view) {
        /**
         * Binds the same way as onBindViewHolder, through ReviewView.bindData.
         */
        override fun bind(position: Int, data: Review) {
            (itemView as ReviewView).bindData(data)
        }
    }
}
