/*
 * Shows a shelf of the user's own books above a vertical list of shelves, both fed by a
 * VitrineViewModel shared with the host HomeActivity. The myBooks and vitrine LiveData drive the
 * shelf view and the list adapter. Swipe-to-refresh stops only when neither of them is loading.
 * Loads are started by a pull to refresh, by each connected emission and one second after every
 * resume. Feature flag changes can show the library message dialog, and tapping a shelf caption
 * opens BooksActivity on that shelf.
 */
package ir.caldenix.reader.ui

import app.dialog.BrowserLauncher
import app.remoteconfig.Library
import app.routing.AppGson
import app.reader.viewmodel.VitrineViewModel
import app.databinding.ShelfBinding
import app.feature.FeatureFlags
import app.feature.FeatureMessageTracker
import app.image.loader.WindowInsetsUtils
import app.textselection.applyBottomInsetPadding
import book.detail.BookSearchFragment
import ir.caldenix.R
import ir.caldenix.reader.ui.view.ShelfView
import ir.caldenix.ui.HomeActivity
import reader.model.Book
import reader.model.MyBook
import reader.model.Shelf
import util.result.LoadState
import util.result.Resource
import io.sentry.Sentry
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import recycler.BindableViewHolder
import recycler.SpacingItemDecoration

class VitrineFragment : Fragment(), FeatureFlags.FeatureFlagListener {

    internal lateinit var binding: ShelfBinding

    /**
     * Set in onAttach. The cast requires HomeActivity as host and throws ClassCastException under
     * any other activity.
     */
    private lateinit var activity: HomeActivity

    private lateinit var vitrineViewModel: VitrineViewModel

    internal lateinit var listAdapter: ShelfAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity() as HomeActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance, so the adapter and its list outlive view recreation.
        listAdapter = ShelfAdapter(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding1 = ShelfBinding.inflate(inflater, container, false)
        binding = binding1

        WindowInsetsUtils.applyToolbarInsets(activity, binding.toolbar)
        binding.root.applyBottomInsetPadding()
        binding.toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        binding.toolbar.inflateMenu(R.menu.books_fragment)
        binding.toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.search -> {
                    // BooksActivity routes SEARCH to its else branch, which shows the search
                    // fragment.
                    startActivity(Intent(activity, BooksActivity::class.java).putExtra("page", BooksActivity.Launcher.Page.SEARCH))
                    true
                }

                else -> false
            }
        }

        binding.swipeRefreshLayout.setOnRefreshListener { vitrineViewModel.loadVitrine() }

        binding.list.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.list.setAdapter(listAdapter)
        val spacing = activity.resources.getDimensionPixelSize(R.dimen.content_margin_horizontal)
        val spaceVertical = activity.resources.getDimensionPixelSize(R.dimen.content_margin_horizontal)
        binding.list.addItemDecoration(SpacingItemDecoration(0, spacing, 0, spaceVertical))

        // Scoped to the activity, so this instance is shared with HomeActivity and its data
        // outlives the fragment's view.
        vitrineViewModel = ViewModelProvider(activity).get(VitrineViewModel::class.java)
        // A resource without a list is ignored and leaves the view unchanged.
        vitrineViewModel.myBooks.observe(viewLifecycleOwner, ObserverAdapter { book ->
            @Suppress("UNCHECKED_CAST") ((book as? Resource<*>)?.data as? List<MyBook>)?.let { binding.shelfView.showShelf(Shelf(titleL1 = getString(R.string.my_books), books = it.toTypedArray())) }
            // Refreshing stops only once both streams have left LOADING. For example, if myBooks
            // finishes while vitrine is still LOADING, the spinner stays until the vitrine
            // observer fires.
            if (!isLoading()) binding.swipeRefreshLayout.isRefreshing = false
        })
        // A resource without a list submits null, which clears the list. Element types are not
        // checked.
        vitrineViewModel.vitrine.observe(viewLifecycleOwner, ObserverAdapter { vitrine ->
            @Suppress("UNCHECKED_CAST")
            listAdapter.submitList((vitrine as? Resource<*>)?.data as? List<Shelf<Book>>)
            if (!isLoading()) binding.swipeRefreshLayout.isRefreshing = false
        })
        // Any emission, whatever its value, reloads the vitrine. LiveData hands its current value
        // to a new observer, so a new view can trigger a load at once.
        vitrineViewModel.connected.observe(viewLifecycleOwner, ObserverAdapter {
            vitrineViewModel.loadVitrine()
        })

        // Opening this screen clears the library badge.
        FeatureMessageTracker.forKey("library").showBadge = false

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered here and removed in onDestroyView, so flag callbacks arrive only while a view
        // exists.
        FeatureFlags.registry.registerObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // Each resume schedules a reload one second later on the shelf view's handler.
        binding.shelfView.postDelayed({ vitrineViewModel.loadVitrine() }, 1000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FeatureFlags.registry.unregisterObserver(this)
    }

    override fun onFlagsChanged() {
        // stateValue holds JSON for a Library config. Malformed JSON is reported to Sentry and
        // treated as no config.
        val json = FeatureFlags.registry.getFlag("library")?.stateValue
        val library = try {
            json?.let { AppGson.fromJson(Library::class.java, json) }
        } catch (throwable: Throwable) {
            Sentry.captureException(throwable)
            null
        }
        // The dialog appears only when a config parsed and shouldShow approves the message under
        // its auto-display setting.
        if (library != null && FeatureMessageTracker.shouldShow(
                "library",
                library.message,
                library.messageAutoDisplay
            )
        ) {
            // Errors here are swallowed. If showDialog throws, markSeen is never reached, so the
            // message id stays unseen.
            try {
                library.message?.let {
                    BrowserLauncher.showDialog(activity, it)
                    FeatureMessageTracker.forKey("library").markSeen(it.id)
                }
            } catch (ignored: Exception) {
            }
        }
    }

    // True while either the user's books or the vitrine is still loading
    fun isLoading(): Boolean {
        // A null LiveData value counts as not loading.
        return vitrineViewModel.myBooks.value?.state == LoadState.LOADING ||
               vitrineViewModel.vitrine.value?.state == LoadState.LOADING
    }

    /**
     * Rows are ShelfViews built in code. DiffCallback uses equals for both identity and content,
     * so a shelf whose data changed is removed and reinserted instead of updated in place.
     */
    class ShelfAdapter(context: Context) : ListAdapter<Shelf<Book>, RecyclerView.ViewHolder>(DiffCallback) {

        /**
         * The cast holds because onCreateViewHolder only creates ShelfViewHolder. Recycling is
         * passed down to the inner book holders.
         */
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            (holder as ShelfViewHolder).recycle()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val shelf = getItem(position)
            val shelfView = (holder as ShelfViewHolder).shelfView
            shelfView.showShelf(shelf)
            // The tags let the caption listener find the bound shelf later. This duplicates what
            // ShelfViewHolder.bind sets.
            shelfView.tag = holder
            shelfView.setTag(R.id.tag_item, shelf)
            shelfView.setTag(R.id.tag_position, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val shelfView = ShelfView(parent.context, null)
            shelfView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            return ShelfViewHolder(shelfView)
        }

        object DiffCallback : DiffUtil.ItemCallback<Shelf<Book>>() {
            override fun areItemsTheSame(oldItem: Shelf<Book>, newItem: Shelf<Book>) = oldItem == newItem
            override fun areContentsTheSame(oldItem: Shelf<Book>, newItem: Shelf<Book>) = oldItem == newItem
        }

    }

    /**
     * The caption listener is set once and reads the shelf from tag_item at click time, so it
     * follows whatever shelf is bound. Before the first bind a click does nothing.
     */
    @SuppressLint("RestrictedApi")
    class ShelfViewHolder(val shelfView: ShelfView): BindableViewHolder<Shelf<Book>>(shelfView) {

        init {
            shelfView.setOnCaptionClickListener {
                val shelf = shelfView.getTag(R.id.tag_item) as? Shelf<*> ?: return@setOnCaptionClickListener
                // The extras match what BooksActivity reads for the SHELF page.
                shelfView.context.startActivity(
                    Intent(shelfView.context, BooksActivity::class.java)
                        .putExtra("page", BooksActivity.Launcher.Page.SHELF)
                        .putExtra("shelf_id", shelf.id)
                        .putExtra("title", shelf.title)
                )
            }
        }

        override fun bind(position: Int, data: Shelf<Book>) {
            shelfView.showShelf(data)
            shelfView.tag = this
            shelfView.setTag(R.id.tag_item, data)
            shelfView.setTag(R.id.tag_position, position)
        }

        override fun recycle() {
            val binding = shelfView.binding
            // Each inner child's tag is expected to be its BindableViewHolder, and children tagged
            // otherwise are skipped by the safe cast.
            for (i in 0 until binding.recyclerView.childCount) {
                (binding.recyclerView.getChildAt(i).tag as? BindableViewHolder<*>)?.recycle()
            }
        }

    }

}
