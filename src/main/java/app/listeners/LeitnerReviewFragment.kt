package app.listeners

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentLeitnerReviewBinding
import app.dictionary.CardChange
import app.dictionary.Document
import app.dictionary.WordEntity
import app.glossary.viewmodel.CardAction
import app.glossary.viewmodel.ProgressViewModel
import app.glossary.viewmodel.WordReviewUiState
import app.glossary.viewmodel.answerCard
import app.settings.AppSettings
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.SwipeableMethod
import dictionary.WordEntry
import dictionary.WordList
import ir.caldenix.R
import ir.caldenix.glossary.ui.view.FlashcardView
import kotlinx.coroutines.launch

/**
 * The Leitner review, opened from a card list's study button in LeitnerActivity: today's cards as a
 * stack. A card swiped (or sent by the buttons) right is known and moves one box up; left, it is
 * still being learned and goes back to the first box. The trash button of a card removes it from
 * the box, and undo brings back the last card dealt with.
 */
class LeitnerReviewFragment : Fragment(), CardStackListener {

    internal lateinit var activity: FragmentActivity
    lateinit var binding: FragmentLeitnerReviewBinding
    lateinit var cardStackLayoutManager: CardStackLayoutManager
    lateinit var adapter: CardAdapter
    val viewModel: ProgressViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLeitnerReviewBinding.inflate(inflater, container, false)
        cardStackLayoutManager = CardStackLayoutManager(requireContext(), this)
        adapter = CardAdapter()
        binding.cardStackView.layoutManager = cardStackLayoutManager
        binding.cardStackView.adapter = adapter

        binding.backButton.setOnClickListener(DispatchClickListener(this, 1))
        binding.undoButton.setOnClickListener(ClickHandler(this, 0))
        binding.leftButton.setOnClickListener(CardClickListener(this, 1))
        binding.rightButton.setOnClickListener(ActionClickListener2(this, 1))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callback = DispatchCallback(this, 0)
        viewModel.progressLiveData.observe(viewLifecycleOwner) { callback.invoke(it) }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.progressFlow.collect { onReviewState(it as WordReviewUiState) }
        }
    }

    /**
     * A removed or undone card moves the stack to the view model's count: past the removed card,
     * or back to the undone one, which is bound again so it shows unmarked.
     */
    private fun onReviewState(state: WordReviewUiState) {
        setBusy(state.isProcessingAction)
        if (state.isProcessingAction) return
        when (state.lastAction) {
            is CardAction.Remove, is CardAction.Undo -> {
                if (cardStackLayoutManager.topPosition != state.currentIndex) {
                    cardStackLayoutManager.setTopPosition(state.currentIndex)
                    adapter.notifyItemChanged(state.currentIndex)
                }
                updateViewState()
            }
            else -> {}
        }
    }

    /** While the view model works on a card, the buttons take no clicks. */
    fun setBusy(busy: Boolean) {
        binding.undoButton.isEnabled = !busy
        binding.leftButton.isEnabled = !busy
        binding.rightButton.isEnabled = !busy
    }

    /**
     * With cards left the stack and its buttons show; with none left (or none loaded) the loading
     * view says so. Undo shows once a card has been dealt with.
     */
    fun updateViewState() {
        val top = cardStackLayoutManager.topPosition
        val done = top >= adapter.itemCount
        binding.undoButton.visibility = if (top > 0) View.VISIBLE else View.INVISIBLE
        binding.leftButton.visibility = if (done) View.INVISIBLE else View.VISIBLE
        binding.rightButton.visibility = if (done) View.INVISIBLE else View.VISIBLE
        if (done) {
            binding.loading.visibility = View.VISIBLE
            binding.loading.showMessageRes(R.string.leitner_review_done, 0, 0)
        } else {
            binding.loading.visibility = View.GONE
        }
    }

    /** Turns the top card over, unless it is turning already or has come back to its front. */
    fun flipTopCard() {
        val view = cardStackLayoutManager.topView as? FlashcardView ?: return
        if (!view.isAnimating && !view.flippedToFront) {
            view.flip(false, 0L)
        }
    }

    /** Shows or hides the card on top of the stack; a card is shown again whenever it is bound. */
    fun setTopCardVisible(visible: Boolean) {
        cardStackLayoutManager.topView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun onCardSwiped(direction: Direction) {
        val position = cardStackLayoutManager.topPosition - 1
        @Suppress("UNCHECKED_CAST")
        val item = adapter.items?.getOrNull(position) as Pair<CardChange, WordEntity>?
        if (item != null) {
            viewModel.viewModelScope.launch { viewModel.answerCard(item.first, direction == Direction.Right) }
        }
        updateViewState()
        if (AppSettings.getInstance().isLeitnerAutoPlay) {
            binding.cardStackView.postDelayed(DispatchRunnable(this, 0), 500L)
        }
    }

    override fun onCardDragging(direction: Direction, ratio: Float) {}

    override fun onCardRewound() {}

    override fun onCardCanceled() {}

    override fun onCardAppeared(view: View, position: Int) {}

    override fun onCardDisappeared(view: View, position: Int) {}

    /** The loaded cards, each a pair of the card and its word, one FlashcardView each. */
    inner class CardAdapter : RecyclerView.Adapter<CardAdapter.CardHolder>() {
        var items: List<Any>? = null
            private set

        fun setItems(items: List<Any>) {
            this.items = items
        }

        override fun getItemCount(): Int = items?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardHolder {
            val view = FlashcardView(parent.context)
            view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT
            )
            return CardHolder(view)
        }

        override fun onBindViewHolder(holder: CardHolder, position: Int) {
            @Suppress("UNCHECKED_CAST")
            val item = items!![position] as Pair<CardChange, WordEntity>
            val card = item.first
            val view = holder.view
            view.setTag(R.id.tag, card)
            view.visibility = View.VISIBLE
            view.groupId = card.getGroup()
            view.setDisplayMode(AppSettings.instance.leitnerDisplayMode)
            val document = item.second.document
            if (document != null && document.getGroupCount() > 0) {
                view.bind(card.word, wordList(card.word, document), maxOf(0, document.indexOfGroup(card.getGroup())))
            } else {
                // a word without its document (none stored, or the glossary file gave none) still shows on its card
                val entry = WordEntry(null, WordEntry.PartOfSpeech(""), emptyArray(), null)
                view.bind(card.word, WordList(card.word, arrayOf(WordList.Item("0", 0)), mapOf("0" to arrayOf(entry))), 0)
            }
            view.setState(FlashcardView.ReviewState.NONE)
            view.flipListener = ReviewStartListener(this@LeitnerReviewFragment)
            view.setOnTrashClickListener(MultiClickListener2(0, view, this@LeitnerReviewFragment))
        }

        inner class CardHolder(val view: FlashcardView) : RecyclerView.ViewHolder(view)
    }

    /** The word's meaning groups as the card shows them: one item per group, keyed by its id. */
    private fun wordList(word: String, document: Document): WordList {
        val groups = document.getGroups()
        val items = Array(groups.size) { WordList.Item(groups[it].getId().toString(), it) }
        val entries = HashMap<String, Array<WordEntry>>()
        for (group in groups) {
            entries[group.getId().toString()] = document.getGroupItems(group.getId()).filterNotNull().map { entry ->
                WordEntry(
                    entry.getText()?.getText(),
                    WordEntry.PartOfSpeech(entry.getPartsOfSpeech()?.firstOrNull()?.toString() ?: ""),
                    entry.getFirstTranslationTexts(),
                    entry.getFirstExample()?.getText(),
                )
            }.toTypedArray()
        }
        return WordList(word, items, entries)
    }
}
