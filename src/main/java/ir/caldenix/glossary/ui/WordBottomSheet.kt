/*
 * Shows one word's glossary entry in a bottom sheet, with a pager of pages, tabs and a
 * learn/forget action button. The launcher checks the "glossary" feature flag and shows the sheet
 * under a per-word tag, passing the word and group as arguments. onCreateView reads those
 * arguments and starts the fetch on a WordViewModel keyed by the word. It then collects two flows
 * while the view is STARTED: the word state switches between the loading, content, empty and
 * failure views, and learning-state changes refresh the action button. updateActionButton reads
 * the current value of both flows and the pager's current page, and is called from the sheet
 * callback, the pager's idle state and learning updates.
 */
package ir.caldenix.glossary.ui

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.caldenix.glossary.R
import kotlinx.coroutines.launch
import colors.ColorResolver
import theme.ThemeColors
import app.ui.sheet.ThemeApplier
import app.listeners.BottomSheetShowListener
import app.listeners.ClickDispatcher
import app.listeners.PageSelectRunnable
import app.listeners.SheetHeightRunnable
import app.listeners.SwitchClickListener
import app.ui.actions.WordPagerAdapter
import app.toast.ToastUtils
import app.glossary.viewmodel.LearningState
import app.glossary.viewmodel.WordViewModel
import app.feature.FeatureFlags
import app.dialog.BrowserLauncher
import app.routing.AppGson
import app.remoteconfig.Glossary
import errors.ErrorIntentFactory
import databinding.WordSheetBinding
import util.result.Resource2 as Resource

class WordBottomSheet: BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView; the sheet callback and updateActionButton read it, so they must
     * not run before the view exists or lateinit throws.
     */
    lateinit var binding: WordSheetBinding
    lateinit var inputWord: String
    var group: Int = 0
    lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    /**
     * Cached in onAttach, which runs before onCreateView, so color lookups and the failure toast
     * use the host without calling requireActivity again.
     */
    private lateinit var activity: FragmentActivity
    lateinit var pagerAdapter: WordPagerAdapter
    lateinit var wordViewModel: WordViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    /**
     * Only three sheet states are handled, and each refreshes the action button first; other
     * states such as dragging or settling leave the views as they are.
     */
    inner class WordSheetCallback: BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    updateActionButton()
                    // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                    // sheet does not reflow when it switches between collapsed and expanded.
                    binding.button.visibility = INVISIBLE
                    binding.card.visibility = VISIBLE
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    updateActionButton()
                    binding.button.visibility = VISIBLE
                    binding.card.visibility = INVISIBLE
                }
                BottomSheetBehavior.STATE_HIDDEN -> {
                    updateActionButton()
                    dismiss()
                }
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WordSheetBinding.inflate(inflater, container, false)
        val args = requireArguments()
        // checkNotNull throws IllegalStateException if the sheet is created without a "word"
        // argument; the launcher always supplies one.
        inputWord = checkNotNull(args.getString("word"))
        // getInt yields 0 when the key is absent.
        group = args.getInt("group")

        // Keying by the word gives each word its own WordViewModel in this fragment's store, and
        // that instance outlives a recreated view.
        wordViewModel = ViewModelProvider(this).get(inputWord, WordViewModel::class.java)
        // Runs in viewModelScope, so the fetch is not cancelled with the view; since it sits in
        // onCreateView, every view recreation starts another fetch.
        wordViewModel.viewModelScope.launch { wordViewModel.fetchWord(inputWord) }

        pagerAdapter = WordPagerAdapter(requireContext())
        binding.button.setOnClickListener(ClickDispatcher(this, 0))
        binding.pager.adapter = pagerAdapter
        // The button hides while the user drags or the pager settles, and is rebuilt only at idle,
        // because updateActionButton reads pager.currentItem.
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    updateActionButton()
                } else {
                    binding.fab.hide()
                }
            }
        })
        binding.tabs.setupWithViewPager(binding.pager)
        binding.fab.setOnClickListener(SwitchClickListener(0, this, binding))
        // repeatOnLifecycle cancels collection on STOP and restarts it at STARTED, so views are
        // never touched while stopped, and the latest state is re-applied on return.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                wordViewModel.wordState.collect {
                    when (it) {
                        is Resource.Loading -> {
                            binding.card.visibility = GONE
                            binding.pager.visibility = GONE
                            binding.loading.visibility = VISIBLE
                            binding.loading.showLoading(null)
                        }
                        is Resource.Success -> {
                            val entity = it.data
                            binding.loading.visibility = GONE
                            binding.pager.visibility = VISIBLE
                            // A null wordSet leaves the adapter's previous entry and the title
                            // unchanged, but tabs and sheet height below are still updated.
                            entity.wordSet()?.let {
                                pagerAdapter.wordEntry = it

                                pagerAdapter.notifyDataSetChanged()
                                val initialGroup = it.indexOfGroup(group)

                                val word = entity.displayText() ?: inputWord
                                binding.title.text = word

                                // Page 0 is already the default, so only a positive in-range index
                                // is posted; with 3 pages an index of 2 selects the third page,
                                // while 3 or -1 leaves the pager on page 0.
                                if (initialGroup > 0 && initialGroup < pagerAdapter.count) {
                                    // Posting defers the page switch to a later pass on the main
                                    // thread, after the adapter change above has been applied.
                                    binding.pager.post(PageSelectRunnable(this@WordBottomSheet, initialGroup))
                                }
                            }
                            // With zero or one page the tabs add nothing and are removed from the
                            // layout.
                            binding.tabs.visibility = if (pagerAdapter.count <= 1) GONE else VISIBLE
                            // Posted so it runs after the pager has been given its new pages.
                            binding.pager.post(SheetHeightRunnable(0, binding, this@WordBottomSheet))
                        }
                        is Resource.Empty -> {
                            binding.card.visibility = GONE
                            binding.pager.visibility = GONE
                            binding.loading.visibility = VISIBLE
                            binding.loading.showMessageRes(R.string.no_word_found, 0, 0, null)
                        }
                        is Resource.Failure -> {
                            // The sheet closes first; the toast uses the cached activity and a
                            // message built from the throwable.
                            dismiss()
                            ToastUtils.showShortText(activity, ErrorIntentFactory.create(activity, it.throwable))
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        // A separate collector, so learning updates refresh the button even when the word state
        // does not change.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                wordViewModel.learningStates.collect {
                    updateActionButton()
                }
            }
        }
        return binding.root
    }

    /**
     * The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog; theme and show
     * listener are set before the dialog is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog)
            .also {
                ThemeApplier.apply(it)
                it.setOnShowListener(BottomSheetShowListener(it, this))
            }

    // Shows the learn/forget action for the word on the current page, or shrinks it.
    fun updateActionButton() {
        // dataOrNull is null unless the state holds data, so during loading, empty or failure the
        // else branch hides the button.
        val wordEntry = wordViewModel.wordState.value.dataOrNull
        val word = wordEntry?.wordSet()?.itemAt(binding.pager.currentItem)

        if (word != null) {
            // A word missing from the map gives null and falls to the hiding branch, as does any
            // state other than the two below.
            val learningState = wordViewModel.learningStates.value[word]
            when (learningState) {
                LearningState.NOT_LEARNING -> {
                    binding.fab.backgroundTintList = ColorStateList.valueOf(ThemeColors.resolveAttrColor(activity, R.attr.wordActionBackground))
                    binding.fab.setTextColor(ThemeColors.resolveAttrColor(activity, R.attr.wordActionIcon))
                    binding.fab.setText(R.string.learn_this_word)
                    binding.fab.setIconResource(R.drawable.ic_school)
                    binding.fab.iconTint = ColorStateList.valueOf(ThemeColors.resolveAttrColor(activity, R.attr.wordActionIcon))
                    // The fab is tagged with the word its current look was built for.
                    binding.fab.setTag(R.id.learning_state, word)
                    binding.fab.show()
                }
                LearningState.LEANING -> {
                    // The forget state uses fixed colors rather than theme attributes, so it looks
                    // the same in every theme.
                    binding.fab.backgroundTintList = ColorStateList.valueOf(ColorResolver.getColor(activity, R.color.bright_red))
                    binding.fab.setTextColor(ThemeColors.resolveAttrColor(activity, R.attr.wordUnlearnActionIcon))
                    binding.fab.setText(R.string.forget_this_word)
                    binding.fab.setIconResource(R.drawable.ic_school_disable)
                    binding.fab.iconTint = ColorStateList.valueOf(ColorResolver.getColor(activity, R.color.bright_white))
                    binding.fab.setTag(R.id.learning_state, word)
                    binding.fab.show()
                }
                else -> {
                    binding.fab.hide()
                }
            }
        } else {
            binding.fab.hide()
        }
    }

    object WordBottomSheetLauncher {
        fun show(activity: FragmentActivity, word: String, group: Int) {
            val glossary = FeatureFlags.instance.getFlag("glossary")
            // Nothing happens unless the flag exists, is enabled and the word is non-empty.
            if (glossary != null && glossary.isEnabled && word.isNotEmpty()) {
                // The flag's state value is parsed as Glossary JSON; a parse error yields null
                // through runCatching, and then the sheet is shown as usual.
                val glossary = FeatureFlags.instance.getFlag("glossary")?.stateValue?.let { stateValue ->
                    runCatching { AppGson.fromJson(Glossary::class.java, stateValue) }.getOrNull()
                }
                // Only an explicit glossaryEnabled of false blocks the sheet; its message, if any,
                // is opened in a browser instead.
                if (glossary != null && !glossary.glossaryEnabled) {
                    glossary.message?.let { BrowserLauncher.open(activity, it) }
                } else {
                    val fragmentManager = activity.supportFragmentManager
                    // One tag per word: a second call for a word whose sheet is still in the
                    // fragment manager does nothing, while a different word opens another sheet.
                    val tag = "d-$word"
                    val foregroundWordSheet = fragmentManager.findFragmentByTag(tag)
                    if (foregroundWordSheet !is WordBottomSheet) {
                        val sheet = WordBottomSheet()
                        val bundle = Bundle()
                        bundle.putString("word", word)
                        bundle.putInt("group", group)
                        sheet.arguments = bundle
                        sheet.show(fragmentManager, tag)
                    }
                }
            }
        }
    }

    companion object {
        const val INITIAL_PAGE = 0
    }
}
