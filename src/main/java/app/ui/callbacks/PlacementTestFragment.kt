/*
 * Shows the placement test history as a padded list of score cards under a titled toolbar. The
 * adapter is created in onCreate and reused. The toolbar and RecyclerView are built in
 * onCreateView. In onViewCreated the history LiveData is observed through a StateResultHandler of
 * kind 0, which fills the adapter, toggles its loading flag and drives the loading view. Scrolling
 * to the end asks the view model for more only while the list is still empty. The toolbar's
 * navigation click goes to ActionClickListener kind 1.
 */
package app.ui.callbacks

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerToolbarBinding
import app.model.quiz.Unit
import com.google.android.material.appbar.MaterialToolbar
import recycler.SpacingItemDecoration
import app.image.loader.WindowInsetsUtils
import app.paging.EndlessScrollListener
import app.placementtest.viewmodel.HistoryViewModel
import app.recycler.ItemViewHolder
import app.textselection.applyBottomInsetPadding
import app.ui.actions.ActionClickListener
import ir.caldenix.R
import ir.caldenix.placementtest.ui.PlacementTestActivity
import placementtest.ui.TestScoreCardView
import ui.adapter.LoadMoreAdapter

class PlacementTestFragment : Fragment() {

    val viewModel: HistoryViewModel by viewModels()

    /**
     * Set in onAttach from the host; the cast throws if the fragment is attached to any other
     * activity.
     */
    internal lateinit var activity: PlacementTestActivity

    internal lateinit var binding: RecyclerToolbarBinding

    /**
     * Kept for the fragment's whole life, while binding is replaced on every onCreateView, so
     * loaded items outlive a view rebuild.
     */
    internal lateinit var adapter: PlacementAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity() as PlacementTestActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = PlacementAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerToolbarBinding.inflate(inflater, container)
        binding.rootView.setBackgroundResource(R.color.background_blue)
        (binding.toolbar as MaterialToolbar).apply {
            setTitle(R.string.placement_test)
            setNavigationOnClickListener(ActionClickListener(this@PlacementTestFragment, 1))
        }
        val spacing = resources.getDimensionPixelSize(R.dimen.space_12)
        (binding.recyclerView as RecyclerView).apply {
            setPadding(spacing, spacing, spacing, spacing)
            // With clipping off, cards scroll through the padding area instead of being cut at its
            // edge.
            clipToPadding = false
            layoutManager = LinearLayoutManager(activity)
            // Only the last argument is non-zero, giving a gap of spacing_test on that one side of
            // each card.
            addItemDecoration(
                SpacingItemDecoration(
                    0,
                    0,
                    0,
                    activity.resources.getDimensionPixelSize(R.dimen.spacing_test)
                )
            )
            adapter = this@PlacementTestFragment.adapter
            addOnScrollListener(object : EndlessScrollListener() {
                override fun onLoadMore() {
                    // Loading is requested only while the list is empty, e.g. after a first page
                    // that returned nothing. Once any item is present, reaching the end does
                    // nothing.
                    if (this@PlacementTestFragment.adapter.items.isEmpty()) {
                        viewModel.loadMore()
                    }
                }
            })
        }
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(activity)
        binding.rootView.applyBottomInsetPadding()
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, so the
        // handler never touches a stale binding.
        val handler = StateResultHandler(this, 0)
        viewModel.history.observe(viewLifecycleOwner) { handler(it) }
    }

    /**
     * Holds the quiz Unit list in the inherited items. StateResultHandler sets its isLoading flag
     * and calls updateItems.
     */
    class PlacementAdapter : LoadMoreAdapter<Unit, RecyclerView.ViewHolder>() {
        /**
         * Replaces the shown tests with [data]; null clears the list.
         */
        fun updateItems(data: List<Unit>?) {
            items.clear()
            if (data != null) items.addAll(data)
            // The whole list is replaced, so every row is rebound instead of computing item
            // changes.
            notifyDataSetChanged()
        }

        override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            return ItemViewHolder(
                TestScoreCardView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                    )
                }
            )
        }

        override fun createLoadingViewHolder(parent: ViewGroup): ItemViewHolder {
            return ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.loader_item, parent,
                    false
                )
            )
        }


        override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            holder as ItemViewHolder
            // The position must index an existing item, because the !! below throws on a null
            // lookup.
            val item = items.getOrNull(position)
            (holder.itemView as TestScoreCardView).apply {
                bindTest(item!!, true)
                // The test and its position are stored on the card view itself under
                // R.id.tag_object and R.id.tag_index.
                setTag(R.id.tag_object, item)
                setTag(R.id.tag_index, position)
            }
        }
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
