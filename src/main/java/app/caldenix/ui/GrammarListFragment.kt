/*
 * Shows grammar topics grouped by level in a sticky-header list with a search box. Each change to
 * the search text is written into the view model's queryState. The view model's uiStateFlow is
 * collected while the view is at least STARTED, and each Resource2 state either switches the
 * loading view or fills the adapter's sections. Tapping a row reads the GrammarUiModel stored in
 * its tag and navigates to the grammar dialog with slide animations. A scroll listener hides the
 * keyboard once per drag, and DividerDecoration draws separators only between items inside one
 * section.
 */
package app.caldenix.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.graphics.withClip
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.recyclerview.widget.RecyclerView
import app.databinding.GrammarInfoItemBinding
import app.databinding.HeaderItemBinding
import app.databinding.SearchListBinding
import app.listeners.DispatchClickListener
import app.error.isConnectionError
import errors.ErrorIntentFactory
import app.image.loader.WindowInsetsUtils
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.textselection.applyBottomInsetPadding
import app.toast.ToastUtils
import course.viewmodel.GrammarListViewModel
import course.viewmodel.GrammarUiModel
import course.viewmodel.GrammarLevel as LevelUiModel
import ir.caldenix.content.R
import kotlinx.coroutines.launch
import org.zakariya.stickyheaders.SectioningAdapter
import org.zakariya.stickyheaders.StickyHeaderLayoutManager
import util.result.Resource2
import kotlin.math.roundToInt

class GrammarListFragment : Fragment() {

  internal val viewModel: GrammarListViewModel by viewModels()
  /**
   * A single listener instance shared by every item row; GrammarInfoViewHolder sets it on each
   * row's root view.
   */
  private val itemClickListener = DispatchClickListener(this, 5)

  private lateinit var activity: FragmentActivity
  private lateinit var binding: SearchListBinding
  private lateinit var grammarAdapter: GrammarAdapter

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Cached once on attach so that view setup, the scroll listener and the flow collector can use
    // it as a Context.
    activity = requireActivity()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The adapter is created once per fragment instance, so it outlives view recreation and keeps
    // its last sections until the next Success replaces them.
    grammarAdapter = GrammarAdapter()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = SearchListBinding.inflate(layoutInflater, container)

    binding.emptyImage.setOnClickListener { parentFragmentManager.popBackStack() }

    binding.searchView.apply {
      queryHint = getString(R.string.hint_grammar_search)
      setOnQueryTextListener(object : SearchView.OnQueryTextListener {

        override fun onQueryTextSubmit(query: String): Boolean {
          /* no op */
          return false
        }

        override fun onQueryTextChange(newText: String): Boolean {
          // Every keystroke, including clearing the box to an empty string, is pushed into
          // queryState; returning false leaves SearchView's default handling in place.
          viewModel.queryState.value = newText
          return false
        }
      })
    }

    // Pull-to-refresh is turned off, so the swipe gesture does not start a reload on this list.
    binding.refreshLayout.isEnabled = false
    binding.recyclerView.apply {
      layoutManager = StickyHeaderLayoutManager()
      addItemDecoration(DividerDecoration(activity))
      adapter = grammarAdapter
      addOnScrollListener(object : RecyclerView.OnScrollListener() {
        // Set on the first DRAGGING event so the keyboard is hidden only once per gesture; IDLE
        // clears it again for the next drag.
        private var hideHandled = false

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
          when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
              hideHandled = false
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> if (!hideHandled) {
              // Runs only when some view in the activity holds focus, since its window token is
              // what hideSoftInputFromWindow takes.
              activity.currentFocus?.run {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(windowToken, 0)
              }
              hideHandled = true
            }
          }
        }
      })
    }
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    WindowInsetsUtils.applyImmersiveMode(activity)
    binding.root.applyBottomInsetPadding()

    viewLifecycleOwner.lifecycleScope.launch {
      // Collection starts each time the view reaches STARTED and is cancelled when it drops below,
      // so no UI updates arrive while the fragment is stopped.
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.uiStateFlow.collect { result ->
          when (result) {

            is Resource2.Idle -> {
              // do nothing
            }

            is Resource2.Loading -> {
              binding.loadingView.setEmptyLoading(true)
            }

            is Resource2.Empty -> {
              binding.loadingView.showEmptyMessage(R.string.empty_grammar)
            }

            is Resource2.Failure -> {
              val error = result.throwable

              // Connection errors stay on this screen with a retry that calls reload; any other
              // failure shows a long toast built from the error and then leaves the screen through
              // a back press.
              if (error.isConnectionError()) {
                binding.loadingView.showEmptyError(error) { viewModel.reload() }
              } else {
                ToastUtils.showLongText(activity, ErrorIntentFactory.create(activity, error))
                activity.onBackPressedDispatcher.onBackPressed()
              }
            }

            is Resource2.Success -> {
              val sections = result.data

              grammarAdapter.run {
                // Sections are replaced wholesale and every section is marked changed, so no
                // diffing against the old list takes place.
                this.sections = sections
                notifyAllSectionsDataSetChanged()
              }

              binding.loadingView.showContent()
            }
          }
        }
      }
    }
  }

  private fun onItemClick(view: View) {
    // The tag is written in onBindItemViewHolder; a clicked view without it would make this cast
    // throw.
    val grammar = view.getTag(R.id.tag0) as GrammarUiModel

    val args = GrammarDialogFragmentArgs(grammar).toBundle()

    findNavController().navigate(
      R.id.grammar_dialog_fragment, args, navOptions {
        anim {
          enter = R.anim.enter_from_right
          exit = R.anim.exit_to_left
          popEnter = R.anim.enter_from_left
          popExit = R.anim.exit_to_right
        }
      }
    )
  }

  inner class GrammarAdapter : SectioningAdapter() {

    /**
     * Each pair is one level header with its grammar rows, and a pair's list index is its section
     * index.
     */
    var sections: List<Pair<LevelUiModel, List<GrammarUiModel>>> = emptyList()

    override fun getNumberOfSections() = sections.size
    override fun getNumberOfItemsInSection(sectionIndex: Int) = sections[sectionIndex].second.size

    /**
     * Every section gets a header, including a level whose grammar list is empty.
     */
    override fun doesSectionHaveHeader(sectionIndex: Int) = true
    override fun onBindHeaderViewHolder(holder: SectioningAdapter.HeaderViewHolder, section: Int, headerUserType: Int) {
      val model = sections[section].first

      with(holder as GrammarListFragment.HeaderViewHolder) {
        binding.titleView.text = TextFormatter.formatRtl(model.title, LocaleConfig.DEFAULT)
        itemView.setTag(R.id.tag0, model)
      }
    }

    override fun onBindItemViewHolder(holder: SectioningAdapter.ItemViewHolder, section: Int, item: Int, itemUserType: Int) {
      val model = sections[section].second[item]

      with(holder as GrammarInfoViewHolder) {
        binding.root.setTag(R.id.tag0, model)
        binding.tagTextView.text = model.grammarTitleSl
        binding.valueTextView.text = model.grammarTitleTl
      }
    }

    /**
     * The ghost header is a bare View that matches the parent's width and wraps its height.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup) = SectioningAdapter.GhostHeaderViewHolder(
      View(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      }
    )

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): SectioningAdapter.HeaderViewHolder {
      val binding = HeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent)
      return HeaderViewHolder(binding)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, itemUserType: Int): SectioningAdapter.ItemViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      return GrammarInfoViewHolder(GrammarInfoItemBinding.inflate(inflater, parent, false))
    }
  }

  inner class GrammarInfoViewHolder(
    val binding: GrammarInfoItemBinding
  ) : SectioningAdapter.ItemViewHolder(binding.root) {

    init {
      binding.root.setOnClickListener(itemClickListener)
    }
  }

  class HeaderViewHolder(val binding: HeaderItemBinding) : SectioningAdapter.HeaderViewHolder(binding.root)

  class DividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val divider = ContextCompat.getDrawable(context, R.drawable.divider)
    private val bounds = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      val adapter = parent.adapter as SectioningAdapter?
      val position = parent.getChildAdapterPosition(view)

      when {
        // Reserves the drawable's height below every adapter position except the last, and nothing
        // when the drawable or adapter is missing; with 10 positions, positions 0 to 8 get the
        // extra bottom space and position 9 gets none.
        divider != null && adapter != null && position < adapter.itemCount - 1 -> {
          outRect.set(0, 0, 0, divider.intrinsicHeight)
        }
        else -> {
          outRect.set(0, 0, 0, 0)
        }
      }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
      // Reuses the one Rect field for every child instead of allocating a new one each frame.
      val bounds = bounds
      val manager = parent.adapter as? SectioningAdapter ?: return

      // Nothing to draw without a divider drawable
      val divider = divider ?: return
      val left = parent.paddingLeft
      val right = parent.width - parent.paddingRight
      // Clipping to the padded area keeps dividers out of the list's padding while rows scroll
      // under it.
      canvas.withClip(left, parent.paddingTop, right, parent.height - parent.paddingBottom) {
        // The last child never gets a separator
        val childCount = parent.childCount - 1

        // For regular items separator will be drawn after each item except the last item
        for (i in 0 until childCount) {
          val child = parent.getChildAt(i)
          val position = parent.getChildAdapterPosition(child)
          val section = manager.getSectionForAdapterPosition(position)
          val index = manager.getPositionOfItemInSection(section, position)

          // if current position is a header item
          // or last item of the section don't draw a separator
          if (index !in 0 until manager.getNumberOfItemsInSection(section) - 1) continue
          parent.getDecoratedBoundsWithMargins(child, bounds)

          // The decorated bottom already includes the offset from getItemOffsets, and adding
          // translationY keeps the line attached to a row while it animates; the line then fills
          // the reserved strip just above that bottom.
          val bottom = bounds.bottom + child.translationY.roundToInt()
          val top = bottom - divider.intrinsicHeight
          divider.setBounds(left, top, right, bottom)
          divider.draw(this)
        }
      }
    }
  }
}
