/*
 * Shows a dictionary word with one pager page per entry and a floating action button that starts
 * or suspends Leitner learning for the entry on screen. onCreateView reads the arguments, starts
 * the fetch, wires the buttons and collects two view model flows while the view is at least
 * STARTED. Word state fills the pager and chooses the loading, empty, error or content view, and
 * learning states restyle the action button. An EventBus subscriber, registered in onCreateView
 * and unregistered in onDestroyView, reloads the word when a matching card changes. onAttach must
 * run first, because every later step uses the host activity.
 */
package ir.caldenix.glossary.ui

import app.ui.actions.WordPagerAdapter
import app.toast.ToastUtils
import app.glossary.viewmodel.LearningState
import app.glossary.viewmodel.WordViewModel
import app.data.repository.LeitnerRepository
import app.data.repository.getInstance
import app.error.isConnectionError
import theme.ThemeColors
import util.result.Resource2 as Resource
import errors.ErrorIntentFactory
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager.widget.ViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.textselection.applyBottomInsetPadding
import ir.caldenix.glossary.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import app.image.loader.WindowInsetsUtils
import app.databinding.GlossaryPagerBinding
import app.data.repository.LeitnerRepositoryImpl
import app.listeners.ProfileClickListener

/**
 * Shows the word given in the "word" argument with one pager tab per entry, opening at the entry
 * of the "group" argument.
 */
class WordFragment : Fragment() {
    /**
     * Assigned in onAttach, so it is set before onCreateView or any click handler reads it.
     */
    internal lateinit var activity: GlossaryActivity
    private lateinit var binding: GlossaryPagerBinding
    internal lateinit var wordViewModel: WordViewModel
    private lateinit var pagerAdapter: WordPagerAdapter
    private lateinit var inputWord: String
    /**
     * Taken from the "group" argument; getInt yields 0 when the argument is absent.
     */
    private var group: Int = 0

    private val eventReceiver: Any = object : Any() {
        // MAIN thread mode delivers the event on the main thread, so reload and any UI work that
        // follows stay on it.
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: LeitnerRepositoryImpl.CardChangedEvent) {
            // Events that arrive before the word has loaded are dropped.
            val wordEntity = wordViewModel.wordState.value.dataOrNull ?: return
            val card = event.card
            // A null card counts as a change that may touch any word, so it forces a reload;
            // otherwise only a card with the same key does.
            if (card == null || card.key == wordEntity.key) {
                wordViewModel.reload()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = requireActivity()
        // Throws IllegalStateException when the host is any other activity.
        check(hostActivity is GlossaryActivity)
        activity = hostActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val binding = GlossaryPagerBinding.inflate(inflater, container, false).also { this.binding = it }

        val args = requireArguments()
        inputWord = checkNotNull(args.getString("word"))
        group = args.getInt("group")

        // The activity is the store owner and the word is the key, so fragments for the same word
        // in this activity share one model and it outlives view recreation, while fetchWord still
        // runs on every onCreateView.
        wordViewModel = ViewModelProvider(activity)[inputWord, WordViewModel::class.java]
        wordViewModel.fetchWord(inputWord)

        pagerAdapter = WordPagerAdapter(requireContext())

        binding.wordText.text = inputWord
        binding.button.setOnClickListener {
            ShareUtil.copyToClipboard(context, "",
                    binding.wordText.text.toString())
        }
        binding.learnButton.setOnClickListener {
            wordViewModel.wordState.value.dataOrNull?.let {
                NavigationManager.navigateToLearningChoice(this, it)
            }
        }
        binding.profileButton.setOnClickListener {
            wordViewModel.wordState.value.dataOrNull?.let {
                NavigationManager.navigateToWordProfile(it.key, group, this)
            }
        }

        binding.reportButton.setOnClickListener(ProfileClickListener(this, 0))
        binding.pager.adapter = pagerAdapter
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // With three entries, swiping to page 1 hides the button and returning to page 0
                // restyles it; with a single page no other position can be selected.
                if (position == 0) {
                    updateActionButton()
                } else if (pagerAdapter.getCount() > 1) {
                    binding.actionButton.hide()
                }
            }
        })
        binding.tabLayout.setupWithViewPager(binding.pager)

        binding.actionButton.setOnClickListener {
            // The entry is found by the pager's current index in word.entries, so page order and
            // entry order must match.
            val currentIndex = binding.pager.currentItem
            val word = wordViewModel.wordState.value.dataOrNull
            val entry = word?.entries?.getOrNull(currentIndex)
            entry?.let {
                // UNAVAILABLE, LOADING and missing states do nothing; the learningStates collector
                // restyles the button again once the repository change is reflected there.
                when (wordViewModel.learningStates.value[it]) {
                    LearningState.NOT_LEARNING -> {
                        LeitnerRepository.getInstance().activateLearning(it)
                        updateActionButton()
                    }
                    LearningState.LEANING -> {
                        // The non-null assertion throws if the entry has no key.
                        LeitnerRepository.getInstance().suspendLearning(it.key!!)
                        updateActionButton()
                    }
                    else -> {}
                }
            }
        }

        // repeatOnLifecycle cancels this collection when the view drops below STARTED and restarts
        // it on return, so UI updates happen only while the view is visible.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                wordViewModel.wordState.collect { state ->
                    when (state) {
                        is Resource.Idle -> {}
                        is Resource.Loading -> binding.loadingMaster.setEmptyLoading(true)
                        is Resource.Success -> {
                            val wordEntity = state.data
                            binding.loadingMaster.showContent()
                            wordEntity.entries?.let {
                                pagerAdapter.wordEntry = wordEntity.wordSet()
                                pagerAdapter.notifyDataSetChanged()

                                // With entry ids [5, 9, 12] and group 9 the index is 1, so the
                                // pager moves to page 1; an index of 0 or -1, meaning not found,
                                // leaves the pager on page 0.
                                val index = it.indexOfFirst { entry -> entry.id == group }
                                if (index > 0 && index < pagerAdapter.getCount()) {
                                    // post waits until the pager has handled notifyDataSetChanged
                                    // before it moves.
                                    binding.pager.post { binding.pager.setCurrentItem(index, true) }
                                }
                            }
                            // Tabs are shown only when there is more than one page to switch
                            // between.
                            binding.tabLayout.visibility = if (pagerAdapter.getCount() > 1) View.VISIBLE else View.GONE
                        }
                        is Resource.Empty -> {
                            binding.loadingMaster.showEmptyMessage(R.string.empty_search, 0, 0, null)
                        }
                        is Resource.Failure -> {
                            val uiText = state.throwable
                            // A connection error shows a retry view that calls fetchWord again;
                            // any other failure keeps the content visible and reports the error in
                            // a toast.
                            if (uiText.isConnectionError()) {
                                binding.loadingMaster.showEmptyError(uiText) { wordViewModel.fetchWord(inputWord) }
                            } else {
                                binding.loadingMaster.showContent()
                                ToastUtils.showLongText(activity, ErrorIntentFactory.create(activity, uiText))
                            }
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each emission restyles the button for the entry on the current page.
                wordViewModel.learningStates.collect { updateActionButton() }
            }
        }

        // Registering here pairs with the unregister in onDestroyView, so the subscription lasts
        // as long as the view; EventBus throws if the same object is registered twice.
        EventBus.getDefault().register(eventReceiver)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(eventReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        WindowInsetsUtils.applyImmersiveMode(activity)
        applyBottomInsetPadding(binding.root)
    }

    /** Styles the action button for the learning state of the entry on the current page, or hides it. */
    private fun updateActionButton() {
        // The entry is null when the word has not loaded yet or the current page has no matching
        // index.
        val word = wordViewModel.wordState.value.dataOrNull
        val entry = word?.entries?.getOrNull(binding.pager.currentItem)
        if (entry == null) {
            binding.actionButton.hide()
            return
        }
        when (wordViewModel.learningStates.value[entry]) {
            LearningState.NOT_LEARNING -> {
                binding.actionButton.backgroundTintList = ColorStateList.valueOf(ThemeColors.resolve(activity, R.attr.colorSecondary))
                binding.actionButton.setTextColor(ThemeColors.resolve(activity, R.attr.colorOnSecondary))
                binding.actionButton.setText(R.string.activate)
                binding.actionButton.setIconResource(R.drawable.ic_add)
                binding.actionButton.iconTint = ColorStateList.valueOf(ThemeColors.resolve(activity, R.attr.colorOnSecondary))
                // The entry is stored on the button under word_entry_tag.
                binding.actionButton.setTag(R.id.word_entry_tag, entry)
                binding.actionButton.show()
            }
            LearningState.LEANING -> {
                binding.actionButton.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                binding.actionButton.setTextColor(ThemeColors.resolve(activity, R.attr.colorOnPrimary))
                binding.actionButton.setText(R.string.suspend)
                binding.actionButton.setIconResource(R.drawable.ic_baseline_pause_24)
                binding.actionButton.iconTint = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.white))
                binding.actionButton.setTag(R.id.word_entry_tag, entry)
                binding.actionButton.show()
            }
            // A null value means the map has no state for this entry yet, and it hides the button
            // just as UNAVAILABLE and LOADING do.
            LearningState.UNAVAILABLE, null, LearningState.LOADING -> binding.actionButton.hide()
        }
    }
}
