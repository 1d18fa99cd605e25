/*
 * Shows a list of vocabulary entries as swipeable, full-height bottom-sheet cards, one per page,
 * and lets the user add the current word to the Leitner practice set or remove it. The vocab list
 * and the word to open on come from the arguments as a JSON string and a plain string. loadWords
 * loads glossary words and Leitner cards into the uiState flow. handleState collects that flow
 * while the view is started, rebuilds the adapter list through refreshList and then sets the
 * toggle button in updateLeitnerButton. Leitner writes from the button run under stateMutex, which
 * is also exposed as scope, and page changes drive the shared AudioQueue.
 */
package practice.session

import ir.caldenix.R
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.audio.AudioReleasable
import audiospan.AudioSpan
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import databinding.VocabCardBinding
import app.databinding.VocabCardsBinding
import app.dictionary.CardChange as LeitnerCard
import errors.ErrorIntentFactory
import app.feature.FeatureFlags
import markup.toSpannedWithGetter
import app.span.TintedImageSpan
import app.challenge.ChallengeAudio
import ir.caldenix.content.course.ui.LessonActivity
import logging.AppLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import logging.AppLog as Logger
import app.callbacks.ToolbarCallback
import app.glossary.ui.WordSelectionMovementMethod
import app.locale.TextFormatter
import app.sound.AudioQueue
import player.AudioPlayer
import recycler.BaseViewHolder
import recycler.SpacingItemDecoration
import app.data.repository.GlossaryRepositoryImpl
import app.data.repository.LeitnerRepository
import app.data.repository.addCards
import app.data.repository.deleteCards
import app.data.repository.getCards
import app.data.repository.get
import util.result.Resource2 as Resource
import util.result.toLoading
import app.settings.AppSettings
import app.settings.PreferenceKey as SettingKey
import app.sound2.applySpans
import theme.ThemeColors
import challenge.Vocab
import kotlin.math.roundToInt

class VocabCardsDialogFragment : BottomSheetDialogFragment(), AudioReleasable {

    /**
     * Values stored in btnToggleLeitner's tag by updateLeitnerButton and read back by the click
     * listener to choose between addCards and deleteCards.
     */
    internal enum class LeitnerAction {
        ADD_TO_LEITNER,
        REMOVE_FROM_LEITNER,
    }

    /**
     * Set in onAttach, which throws IllegalStateException if the host is not a LessonActivity, so
     * later code can use it without checks.
     */
    internal lateinit var lessonActivity: LessonActivity
    private lateinit var binding: VocabCardsBinding

    //region state
    private lateinit var vocabList: List<Vocab>
    /**
     * Index into vocabList of the page to open first. It is -1 when the word argument is missing
     * or matches nothing, and it is set back to -1 once applied.
     */
    private var initialPosition = 0
    /**
     * Glossary words for the vocab list, fetched on the first successful loadWords and reused
     * afterwards. While it is null, updateLeitnerButton hides the toggle button.
     */
    private var leitnerWords: List<String>? = null
    /**
     * Created in onCreate, before any view exists, so refreshList in onCreateView can submit to
     * it.
     */
    internal lateinit var adapter: VocabAdapter
    /**
     * Kept so that a new error toast cancels the previous one instead of stacking.
     */
    private var toast: Toast? = null
    //endregion

    //region UI state
    private val uiState = MutableStateFlow<Resource<List<LeitnerCard>>>(Resource.Idle)
    /**
     * Held only around the repository write in the toggle click handler; loadWords itself runs
     * outside it.
     */
    private val stateMutex = Mutex()

    /** Queues the Leitner writes started from outside the sheet behind its own. */
    internal val scope: Mutex get() = stateMutex
    //endregion

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val hostActivity = getActivity()
        // check throws IllegalStateException when the sheet is attached to any other activity.
        check(hostActivity is LessonActivity)
        lessonActivity = hostActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "vocabs" argument is required. checkNotNull throws if it is absent, and a malformed
        // string makes decodeFromString throw, both before any view is built.
        vocabList = Json.decodeFromString(
            ListSerializer(Vocab.serializer()),
            checkNotNull(arguments?.getString("vocabs"))
        )
        // Case-insensitive match: "Apple" against entries ["apple", "pear"] gives 0. No match
        // gives indexOfFirst's -1, and a missing argument falls back to -1 through the elvis.
        initialPosition = arguments?.getString("word")?.let { word ->
            vocabList.indexOfFirst {
                it.word.equals(word, ignoreCase = true)
            }
        } ?: -1
        adapter = VocabAdapter()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.vocab_cards, container, false)
        binding = VocabCardsBinding.bind(view)
        // On a fresh fragment uiState is still Idle, so this first submission gives every item a
        // null card.
        refreshList()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the shared AudioQueue, releases its player and clears the reference when the view
        // goes away.
        AudioQueue.stopAll()
        AudioQueue.player?.release()
        AudioQueue.player = null
    }

    override fun onPause() {
        super.onPause()
        // Pausing hides this sheet's own player and stops anything still queued in AudioQueue.
        audioPlayer.onHidden()
        AudioQueue.stopAll()
    }

    override fun onResume() {
        super.onResume()
        audioPlayer.onShown(false)
        // Rebinds every card, so bind reads VOCAB_SHOW_TRANSLATIONS again on return.
        adapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()

        dialog?.let {
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            // The sheet container gets full screen height. Together with the expanded,
            // non-hideable, skipCollapsed and not fit-to-contents settings, the sheet opens fully
            // and cannot be swiped down to hide.
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet?.requestLayout()

            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

            behavior.isHideable = false
            behavior.skipCollapsed = true
            behavior.isFitToContents = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A local copy of the lateinit binding, used by the code that runs right away below.
        val binding = binding

        binding.toolbar.apply {
            setNavigationOnClickListener {
                dismiss()
            }
            inflateMenu(R.menu.vocab_popup_actions)
            setOnMenuItemClickListener(ToolbarCallback(this@VocabCardsDialogFragment))
        }

        val spacing = lessonActivity.resources.getDimensionPixelSize(R.dimen.spacing_extra_large)

        val pager = binding.pager
        // The first child of ViewPager2 is its internal RecyclerView. Padding it with
        // clipToPadding and clipChildren off leaves the edges of neighbouring cards visible around
        // the current one.
        with(pager.getChildAt(0) as RecyclerView) {
            setPadding(spacing, 0, spacing, 0)
            clipToPadding = false
            clipChildren = false
        }

        // A quarter of the extra-large spacing: 32px of spacing gives 8px on each side of every
        // card.
        val halfSpacing = spacing / 4
        pager.addItemDecoration(
            SpacingItemDecoration(halfSpacing, 0, halfSpacing, 0)
        )
        // Keeps up to three pages on each side of the current one bound, so nearby cards are laid
        // out before the user swipes to them.
        pager.offscreenPageLimit = 3

        pager.adapter = adapter
        pager.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        // Audio from the previous page is stopped before the new page's audio is
                        // queued.
                        AudioQueue.stopAll()
                        adapter.currentList[position]?.let {
                            // The word's phonetic audio is queued with 0L when VOCAB_AUTO_PLAY is
                            // on (default on). The example audio is queued with 700L when
                            // VOCAB_EXTRA_AUTO_PLAY is on (default off).
                            if (AppSettings.instance.preferences.getBoolean(
                                            SettingKey.VOCAB_AUTO_PLAY.key, true
                                    )
                                ) {
                                it.vocab.defaultPhonetic?.tts?.let { audio ->
                                    ChallengeAudio.uri(audio).let { uri ->
                                        AudioQueue.enqueue(uri, 0L)
                                    }
                                }
                            }
                            if (AppSettings.instance.preferences.getBoolean(
                                            SettingKey.VOCAB_EXTRA_AUTO_PLAY.key, false
                                    )
                                ) {
                                it.vocab.example?.tts?.let { audio ->
                                    ChallengeAudio.uri(audio).let { uri ->
                                        AudioQueue.enqueue(uri, 700L)
                                    }
                                }
                            }
                        }

                        // The counter is 1-based: position 0 of 12 items shows "1 / 12".
                        this@VocabCardsDialogFragment.binding.counter.text =
                                TextFormatter.format("${position + 1} / ${adapter.itemCount}")
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        // The button is hidden as soon as a drag starts and is recomputed for the
                        // new current item when scrolling goes idle, so it does not show the
                        // previous card's state while swiping.
                        when (state) {
                            ViewPager2.SCROLL_STATE_IDLE -> {
                                updateLeitnerButton()
                            }
                            ViewPager2.SCROLL_STATE_DRAGGING -> {
                                this@VocabCardsDialogFragment.binding.btnToggleLeitner.visibility =
                                        View.INVISIBLE
                            }
                        }
                    }
                }
        )
        // Applied without animation and only when the index is in range. Resetting it keeps a
        // later onViewCreated on the same instance from jumping back to the argument's word.
        if (initialPosition in 0 until adapter.itemCount) {
            pager.setCurrentItem(initialPosition, false)
            initialPosition = -1
        }
        // Sets the counter for the starting page directly rather than relying on the page
        // callback.
        binding.counter.text =
                TextFormatter.format("${pager.currentItem + 1} / ${adapter.itemCount}")

        binding.btnToggleLeitner.setOnClickListener { button ->
            val model = adapter.currentList[pager.currentItem]
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    stateMutex.withLock {
                        // The action is whichever value updateLeitnerButton last stored for the
                        // current card.
                        when (button.tag as LeitnerAction) {
                            LeitnerAction.ADD_TO_LEITNER -> {
                                // Adding uses the vocab's glossary reference. Removing needs the
                                // existing card and does nothing when card is null.
                                LeitnerRepository.get().addCards(listOf(model.vocab.getGlossaryRefOrDefault()))
                            }
                            LeitnerAction.REMOVE_FROM_LEITNER -> {
                                model.card?.let { leitnerCard ->
                                    LeitnerRepository.get().deleteCards(listOf(leitnerCard))
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failed write emits Failure and skips the reload, so handleState restores
                    // the button and shows a toast. A successful write falls through to loadWords,
                    // so the button reflects the new card state.
                    uiState.emit(Resource.Failure(e, null))
                    return@launch
                }
                loadWords()
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED. Because StateFlow replays its
            // current value, the collector catches up with the latest state when collection
            // restarts.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                uiState.collect {
                    handleState(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Initial load of glossary words and Leitner cards, independent of the collector
            // above.
            loadWords()
        }
    }

    /**
     * Separate from AudioQueue: this player is told about pause and resume, released through
     * release() and has its audioEvents logged on dismiss.
     */
    private val audioPlayer = AudioPlayer(0)

    override fun release() {
        audioPlayer.release()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Logs the player's collected audio events once the sheet is dismissed.
        AppLog.log(lessonActivity, audioPlayer.audioEvents)
    }

    private fun refreshList() {
        // Cards from the current state, or null when it carries none; in that case every item gets
        // card null.
        val list = uiState.value.dataOrNull
        adapter.submitList(
            vocabList.map {
                // A card matches only on both word and group, so the same word in another group
                // does not pick up this card.
                val ref = it.getGlossaryRefOrDefault()
                VocabUiModel(
                    vocab = it,
                    card = list?.firstOrNull { card ->
                        card.word == ref.word && card.group == ref.group
                    }
                )
            }
        ) {
            // Runs after the diff is committed, so updateLeitnerButton reads the new currentList.
            updateLeitnerButton()
        }
    }

    private fun updateLeitnerButton() = binding.run {
        // pager.currentItem indexes adapter.currentList, since the pager shows that adapter and
        // the list is built from vocabList in the same order.
        val index = pager.currentItem

        val currentItem = adapter.currentList[index]

        // Visibility depends on leitnerWords, and the label depends on the matched card. A null
        // card or a learned card gives "practice" with ADD_TO_LEITNER; an unlearned card gives
        // "practicing" with REMOVE_FROM_LEITNER.
        val isVocabInLeitner = leitnerWords?.contains(currentItem.vocab.getGlossaryRefOrDefault().word) ?: false

        if (isVocabInLeitner) {
            btnToggleLeitner.isVisible = true
            btnToggleLeitner.isEnabled = true
            if (currentItem.card?.isLearned == false) {
                btnToggleLeitner.tag = LeitnerAction.REMOVE_FROM_LEITNER
                btnToggleLeitner.backgroundTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(lessonActivity, R.color.vocab_check_button_container)
                )
                btnToggleLeitner.setTextColor(ThemeColors.resolve(lessonActivity, R.attr.colorOnError))
                btnToggleLeitner.setText(R.string.practicing)
                btnToggleLeitner.setIconResource(R.drawable.ic_check)
                btnToggleLeitner.iconTint =
                        ColorStateList.valueOf(ContextCompat.getColor(lessonActivity, R.color.onPrimary))
            } else {
                btnToggleLeitner.tag = LeitnerAction.ADD_TO_LEITNER
                btnToggleLeitner.backgroundTintList =
                        ColorStateList.valueOf(ThemeColors.resolve(lessonActivity, R.attr.colorTertiary))
                btnToggleLeitner.setTextColor(ThemeColors.resolve(lessonActivity, R.attr.colorOnTertiary))
                btnToggleLeitner.setText(R.string.practice)
                btnToggleLeitner.setIconResource(R.drawable.ic_book)
                btnToggleLeitner.iconTint =
                        ColorStateList.valueOf(ThemeColors.resolve(lessonActivity, R.attr.colorOnTertiary))
            }
        } else {
            // Hidden when the word is not in leitnerWords, including while leitnerWords is null,
            // for example when the glossary flag is off.
            btnToggleLeitner.isVisible = false
        }
    }

    /**
     * One pager item: the vocab plus its Leitner card, or null when no loaded card matches its
     * word and group.
     */
    data class VocabUiModel(
        val vocab: Vocab,
        val card: LeitnerCard?,
    )

    /**
     * Lets callers outside the class trigger the same reload as loadWords.
     */
    internal suspend fun loadLeitnerCards() = loadWords()

    private suspend fun loadWords() {
        val flag = FeatureFlags.instance.getFlag("glossary")
        /**
         * When the "glossary" flag is missing or disabled, Empty is emitted and nothing is
         * fetched. handleState then rebuilds the list with no cards, and leitnerWords stays null,
         * so the button stays hidden.
         */
        if (flag?.isEnabled != true) {
            uiState.emit(Resource.Empty(null))
            return
        }
        /**
         * Moves to a loading state derived from the current one; handleState disables the toggle
         * button until the next result.
         */
        uiState.emit(uiState.value.toLoading())
        // distinct (word, group) references of the vocab list
        val refs = vocabList.map {
            val ref = it.getGlossaryRefOrDefault()
            ref.word to ref.group
        }.distinct()
        try {
            // The glossary lookup happens only while leitnerWords is null. Later reloads, such as
            // after a toggle, reuse it and refetch only cards.
            if (leitnerWords == null) {
                leitnerWords = GlossaryRepositoryImpl.get()
                    .getGlossaries(refs.map { it.first })
                    .map { it.word }
                    .toList()
            }
            // Cards are requested for every glossary word and then narrowed to those whose word
            // and group both match some vocab in the list. For example, a card for "run" in
            // another group is dropped.
            val cards = LeitnerRepository.get().getCards(leitnerWords!!)
            uiState.emit(
                    Resource.Success(
                        cards.filter { card ->
                            vocabList.any {
                                card.word == it.getGlossaryRefOrDefault().word && card.group == it.getGlossaryRefOrDefault().group
                            }
                        }
                    )
            )
        } catch (e: Exception) {
            // An exception from either repository becomes Failure. If the glossary call failed,
            // leitnerWords is still null, so the next load tries it again.
            uiState.emit(
                    Resource.Failure(e, null)
            )
        }
    }

    private suspend fun handleState(state: Resource<List<LeitnerCard>>) {
        // Logs every state that reaches the collector, including Idle.
        Logger.d("VocabCardsDialogFragment", "state: $state")
        when (state) {
            is Resource.Idle -> {
            }
            is Resource.Loading -> {
                // Disabled while loading so it cannot be tapped mid-request. updateLeitnerButton
                // turns it back on when the refreshed list leaves the word visible.
                binding.btnToggleLeitner.isEnabled = false
            }
            is Resource.Empty -> {
                // Empty and Success both rebuild the list. Empty carries no cards, so every item
                // ends up with card null.
                refreshList()
            }
            is Resource.Success -> {
                refreshList()
            }
            is Resource.Failure -> {
                // Restores the button from the current list, since Loading disabled it.
                updateLeitnerButton()
                val message = ErrorIntentFactory.create(lessonActivity, state.throwable)
                toast?.cancel()
                // The toast sits above the button: the button height plus 24dp in pixels. At
                // density 2, a 48px button gives an offset of 48 + 48 = 96px.
                toast = app.toast.toast(
                        lessonActivity,
                        message,
                        Toast.LENGTH_LONG,
                        Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,
                        binding.btnToggleLeitner.height + TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                24f,
                                lessonActivity.resources.displayMetrics
                        ).roundToInt()
                )
            }
        }
    }

    /**
     * Pager adapter over VocabUiModel items; submitList diffs with VocabDiffCallback.
     */
    class VocabAdapter :
            ListAdapter<VocabUiModel, VocabAdapter.VocabViewHolder>(VocabAdapter.VocabDiffCallback) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VocabViewHolder {
            val binding =
                    VocabCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VocabViewHolder(binding)
        }

        override fun onBindViewHolder(holder: VocabViewHolder, position: Int) {
            holder.bind(position, getItem(position))
        }

        override fun onViewRecycled(holder: VocabViewHolder) {
            holder.unbind()
        }

        object VocabDiffCallback : DiffUtil.ItemCallback<VocabUiModel>() {
            /**
             * Two items are the same only when both the vocab and the card are equal, so a card
             * change after a toggle counts as a different item. Content equality compares only the
             * word.
             */
            override fun areItemsTheSame(oldItem: VocabUiModel, newItem: VocabUiModel): Boolean {
                return oldItem.vocab == newItem.vocab && oldItem.card == newItem.card
            }

            override fun areContentsTheSame(
                    oldItem: VocabUiModel,
                    newItem: VocabUiModel
            ): Boolean {
                return oldItem.vocab.word == newItem.vocab.word
            }
        }

        class VocabViewHolder(private val binding: VocabCardBinding) :
                BaseViewHolder<VocabUiModel>(binding.root) {
            /**
             * Listeners are set once per holder. They read the bound model from the
             * R.id.saved_word tag that bind sets, so they follow rebinding without being replaced.
             */
            init {
                with(binding) {
                    button.setOnClickListener {
                        val model = itemView.getTag(R.id.saved_word) as VocabUiModel
                    }
                    // One WordSelectionMovementMethod instance is shared by the word, definition
                    // and example views; the phonetic view gets LinkMovementMethod instead.
                    val movementMethod = WordSelectionMovementMethod.getInstance()
                    word.movementMethod = movementMethod
                    word.setOnClickListener {
                        val model = itemView.getTag(R.id.saved_word) as VocabUiModel
                    }
                    phonetic.movementMethod = LinkMovementMethod.getInstance()
                    definition.movementMethod = movementMethod
                    audio.movementMethod = movementMethod
                    audio.setOnClickListener {
                        val model = itemView.getTag(R.id.saved_word) as VocabUiModel
                    }
                }
            }

            override fun bind(position: Int, model: VocabUiModel) {
                val vocab = model.vocab
                val image = vocab.image
                if (image != null) {
                    // The image source is stored in the tag, and Glide reloads only when it
                    // differs. Rebinding the same card, for example after onResume, keeps the
                    // image already shown.
                    if (binding.image.tag != image.src) {
                        binding.image.tag = image.src
                        Glide.with(itemView.context)
                            .load(image.src)
                            .apply(IMAGE_OPTIONS)
                            .into(binding.image)
                    }
                } else {
                    // Clears the tag, any Glide request and the drawable, so a recycled holder
                    // does not show the previous card's image.
                    binding.image.tag = null
                    Glide.with(itemView.context).clear(binding.image)
                    binding.image.setImageDrawable(null)
                }
                binding.word.text = vocab.word

                // Cleared first so a holder reused for a vocab without phonetic does not keep old
                // text; visibility below follows the resulting length.
                binding.phonetic.text = null
                vocab.defaultPhonetic?.let {
                    val context = itemView.context
                    binding.phonetic.text =
                        SpannableStringBuilder(it.text.toSpannedWithGetter(context, null)).also { builder ->
                            it.tts?.let {
                                // With tts, a non-breaking space carrying TintedImageSpan goes at
                                // 0 and another goes at 1, ahead of the text. For a text "abc",
                                // the result has length 5, the image span on [0,1) and the
                                // AudioSpan on [0,5).
                                builder.insert(0, "\u00a0")
                                builder.setSpan(
                                    TintedImageSpan(context),
                                    0,
                                    1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                builder.insert(1, "\u00a0")
                                builder.setSpan(
                                    AudioSpan(it),
                                    0,
                                    builder.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                }
                // Shown only when the phonetic text is non-empty, which also covers a vocab with
                // no default phonetic.
                binding.phonetic.isVisible = binding.phonetic.length() > 0
                binding.definition.text = vocab.definition.toSpannedWithGetter(itemView.context, null)

                val translationText = vocab.translation.text
                binding.translationBrief.text =
                        translationText.toSpannedWithGetter(itemView.context, null)
                binding.translationBrief.isVisible = AppSettings.instance.preferences.getBoolean(
                        SettingKey.VOCAB_SHOW_TRANSLATIONS.key,
                        true
                )

                vocab.example?.let { example ->
                    val context = itemView.context
                    example.text.applySpans(
                            context,
                            example.highlight
                                    ?: emptyList()
                    ).let { spannable ->
                        if (example.tts != null) {
                            // Examples with tts go through setAudioText; the others are set as
                            // plain text.
                            binding.audio.setAudioText(spannable)
                        } else {
                            binding.audio.text = spannable
                        }
                    }
                    // Reset so that an example without a translation does not keep a previous
                    // card's text.
                    binding.translation.text = null
                    example.translation?.text?.let { translationText ->
                        binding.translation.text =
                                translationText.toSpannedWithGetter(itemView.context, null)
                    }
                    binding.example.isVisible = true
                } ?: run {
                    binding.example.isVisible = false
                }
                // The example translation follows the brief translation's visibility, and so
                // VOCAB_SHOW_TRANSLATIONS.
                binding.translation.isVisible = binding.translationBrief.isVisible

                // Two tags are set: the keyed tag holds the model for the click listeners, and the
                // plain tag holds the glossary reference.
                itemView.setTag(R.id.saved_word, model)
                itemView.tag = vocab.getGlossaryRefOrDefault()
            }

            override fun unbind() {
            }
        }
    }

    companion object {
        /**
         * Shared Glide options with AUTOMATIC disk caching, applied to every card image.
         */
        val IMAGE_OPTIONS: RequestOptions =
                RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)
    }
}
