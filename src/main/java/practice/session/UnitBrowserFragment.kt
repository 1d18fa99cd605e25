/*
 * Shows a list of units from UnitBrowserViewModel in a RecyclerView, switching a loading view
 * between loading, empty and content as the view model's Resource2 states arrive. Collection
 * starts with the view and runs only while the view is at least STARTED, feeding successful lists
 * to the adapter. Each row hands its item to an ItemClickListener with type 3 and this fragment as
 * host.
 */
package practice.session

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.toast.ToastUtils
import errors.ErrorIntentFactory
import ir.caldenix.R
import app.profile.ui.ItemClickListener
import ir.caldenix.content.learning.ui.PracticeUnitActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import recycler.BaseAdapter
import recycler.BaseViewHolder
import util.result.Resource2
import app.image.loader.WindowInsetsUtils
import app.learning.practice.UnitBrowserViewModel
import app.learning.practice.UnitBrowserViewModel.UnitData
import views.UnitBrowserBinding
import widgets.UnitItemBinding

class UnitBrowserFragment : Fragment() {
    private lateinit var binding: UnitBrowserBinding
    /**
     * Set in onAttach, before any view is made. The check there throws IllegalStateException when
     * the host activity is not a PracticeUnitActivity.
     */
    private lateinit var activity: PracticeUnitActivity

    private val viewModel by viewModels<UnitBrowserViewModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = requireActivity()
        check(activity is PracticeUnitActivity)
        this.activity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.unit_browser, container, false)
        binding = UnitBrowserBinding.bind(root)

        binding.apply {
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
            recyclerView.layoutManager = LinearLayoutManager(activity)
            // adapter is declared below, but as a property initializer it exists from construction
            // and is ready here.
            recyclerView.adapter = adapter
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(activity)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle restarts the collection each time the view reaches STARTED and
            // cancels it when the view stops, so no UI is touched while the view is in the
            // background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.units.collectLatest { units ->
                    when (units) {
                        is Resource2.Idle -> Unit
                        is Resource2.Loading -> {
                            binding.loadingMaster.setEmptyLoading(true)
                        }
                        is Resource2.Empty -> {
                            binding.loadingMaster.showEmptyMessage(R.string.empty_units)
                        }
                        is Resource2.Failure -> binding.apply {
                            // A failure always shows its message as a toast. Content is revealed
                            // only when the failure carries data, and the adapter keeps whatever
                            // list it last received.
                            ToastUtils.showLongText(
                                activity,
                                ErrorIntentFactory.getMessage(
                                    activity,
                                    units.throwable
                                )
                            )
                            if (units.data != null) {
                                loadingMaster.showContent()
                            }
                        }
                        is Resource2.Success -> {
                            binding.loadingMaster.showContent()
                            adapter.submitList(units.data)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only view holder creation is defined here; each holder is an inner UnitViewHolder bound to
     * an inflated unit_item layout.
     */
    private val adapter = object : BaseAdapter<UnitData, UnitViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.unit_item, parent, false)
            val binding = UnitItemBinding.bind(view)
            return UnitViewHolder(binding)
        }
    }

    inner class UnitViewHolder(private val binding: UnitItemBinding) :
        BaseViewHolder<UnitData>(binding.root) {
        override fun bind(position: Int, item: UnitData) {
            binding.title.text = item.name
            // A new listener is set on every bind, so a recycled row always refers to the item it
            // currently shows.
            binding.root.setOnClickListener(ItemClickListener(3, this@UnitBrowserFragment, item))
        }
    }
}
