/*
 * Shows a searchable glossary word list with paging and sticky section headers. The adapter and
 * view model are created in onCreate and wired to the views in onCreateView. Query changes reset
 * the view model and load the first page, and scrolling loads further pages. The view model's
 * results are observed for the view's lifetime. onViewCreated holds the enter transition until
 * PreDrawListener sees the first frame. The screen lock is taken in onResume and released in
 * onPause, and attaching throws unless the host is a GlossaryActivity.
 */
package app.listeners

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Transition
import app.databinding.HeaderItemBinding
import app.databinding.SearchListBinding
import app.dictionary.WordItem
import app.glossary.viewmodel.NetworkViewModel
import app.image.loader.WindowInsetsUtils
import app.paging.EndlessScrollListener
import app.recycler.ItemViewHolder
import speech.ScreenLock
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import app.state.ChangeTracker
import app.textselection.applyBottomInsetPadding
import ir.caldenix.R
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.glossary.ui.GlossaryActivity
import ui.adapter.LoadMoreAdapter
import util.result.Resource

class WordListFragment : Fragment() {

    /**
     * Scrolling near the end asks the view model for the next page; the view model is set in
     * onCreate, before this listener is attached to the list.
     */
    internal val refreshListener : EndlessScrollListener = object : EndlessScrollListener() {
        override fun onLoadMore() {
            wordListViewModel.loadMore()
        }
    }
    internal lateinit var activity: GlossaryActivity
    internal lateinit var adapter: WordAdapter
    internal lateinit var binding: SearchListBinding
    internal lateinit var layoutManager: LinearLayoutManager
    internal lateinit var wordListViewModel: NetworkViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val theActivity = requireActivity()
        // Attaching to any other host throws IllegalStateException with "Check failed.".
        if(theActivity !is GlossaryActivity)
            error("Check failed.")
        activity = theActivity
    }

    override fun onResume() {
        super.onResume()
        // Paired with the release in onPause, so the lock is held only while the fragment is
        // resumed.
        ScreenLock.acquire(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than in onCreateView, so the same adapter and its items survive when
        // the view is recreated.
        adapter = WordAdapter()
        wordListViewModel = ViewModelProvider(this).get(NetworkViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = SearchListBinding.inflate(inflater, container)
        this.binding = binding
        val listener = DispatchClickListener(this, 2)
        binding.emptyImage.setOnClickListener(listener)
        val title = getString(R.string.search_words)
        val searchView = binding.searchView
        searchView.setQueryHint(title)
        // Pull-to-refresh is switched off; new data comes only from searching and scrolling.
        binding.refreshLayout.isEnabled = false
        val context = getContext()
        var layoutmamager = LinearLayoutManager(context)
        layoutManager = layoutmamager
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = layoutmamager
        // The decoration groups rows by the adapter's getHeaderId and draws one header per group.
        recyclerView.addItemDecoration(StickyHeaderDecoration(adapter))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(refreshListener)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; results already
            // follow each keystroke.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val viewModelX = wordListViewModel
                // Acts only when the text really changes. It clears the source and pending work,
                // publishes an empty result for the new text, then loads the first page.
                if (viewModelX.query == null || viewModelX.query != newText) {
                    viewModelX.query = newText
                    viewModelX.source = null
                    viewModelX.pending.clear()
                    viewModelX.setResult(newText, Resource.of(null, null))
                    viewModelX.loadMore()
                }
                return false
            }
        })
        // Bound to viewLifecycleOwner, so observation stops when the view is destroyed even though
        // the fragment lives on.
        wordListViewModel.resultView.observe(viewLifecycleOwner, ObserverWrapper(MultiFunction(this, 0)))
        return this.binding.coordinatorLayout
    }

    override fun onPause() {
        super.onPause()

        ScreenLock.release()
    }

    override fun onViewCreated(v: View, state: Bundle?) {
        val theActivity = activity
        WindowInsetsUtils.applyImmersiveMode(theActivity)
        val coordinatorLayout = binding.coordinatorLayout
        applyBottomInsetPadding(coordinatorLayout)
        // Postponed here and resumed by PreDrawListener on the parent, so the shared-element
        // transition starts once the list is about to draw.
        postponeEnterTransition()
        val transition = sharedElementEnterTransition as Transition?
        transition?.addListener(ChangeTracker())
        val group = v.parent as ViewGroup
        group.viewTreeObserver.addOnPreDrawListener(PreDrawListener(group, this))
        val bundle = arguments
        // Focus goes to the search field only when the caller passes open_keyboard as true.
        if (bundle != null && bundle.getBoolean("open_keyboard")) binding.searchView.requestFocus()
    }

    inner class WordAdapter : LoadMoreAdapter<WordItem, RecyclerView.ViewHolder>(), StickyHeaderAdapter<WordListFragment.WordAdapter.HeaderViewHolder> {

        inner class HeaderViewHolder(val binding: HeaderItemBinding) : RecyclerView.ViewHolder(binding.root as FrameLayout)
        inner class WordViewHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView) {
            init {
                // Each row gets its own click handler, built with this holder and the fragment.
                titleView.setOnClickListener(TaggedClickHandler(0, this, this@WordListFragment))
            }
        }

        override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.header_text, parent, false)
            if (view == null) {
                throw NullPointerException("rootView")
            }
            // The header_text layout's root must be a TextView, or this cast throws.
            val titleView = view as TextView
            return WordViewHolder(titleView)
        }

        override fun createLoadingViewHolder(parent: ViewGroup): ItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_word, parent, false)
            return ItemViewHolder(view)
        }

        override fun bindItemViewHolder(v: RecyclerView.ViewHolder?, position: Int) {
            val viewHolder = v as WordViewHolder
            val word = items.getOrNull(position) as WordItem
            viewHolder.titleView.text = word.word
            val view = viewHolder.itemView
            // The row stores its word and position as tags, so anything holding only the view can
            // read them.
            view.setTag(R.id.tag_data, word)
            view.setTag(R.id.tag_value, position)
        }

        override fun onCreateHeaderViewHolder(parent: RecyclerView): HeaderViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val inflate = HeaderItemBinding.inflate(layoutInflater, parent)
            return HeaderViewHolder(inflate)
        }

        override fun onBindHeaderViewHolder(headerItemViewHolder: HeaderViewHolder, position: Int) {
            val word = items.getOrNull(position)
            // A position with no item falls back to DEFAULT_INDEX.
            var headerId = word?.headerId() ?: DEFAULT_INDEX
            val binding = headerItemViewHolder.binding

            // Ids 1, 2 and 3 label the section as match, suggestion and history; any other id
            // leaves the text untouched.
            when (headerId) {
                1 -> {
                    val titleText: AppTextView = binding.titleText
                    titleText.setText("match")
                }
                2 -> {
                    val titleText: AppTextView = binding.titleText
                    titleText.setText("suggestion")
                }
                3 -> {
                    val titleText: AppTextView = binding.titleText
                    titleText.setText("history")
                }
            }
        }

        override fun getHeaderId(position: Int): Long {
            val item = items.getOrNull(position)
            // Rows with equal header ids share one sticky header, and a position with no item gets
            // -1.
            return if(item != null) item.headerId().toLong()
            else -1L

        }
    }

    companion object {
        /**
         * 0 matches none of the labelled header ids 1 to 3.
         */
        const val DEFAULT_INDEX = 0
    }
}
