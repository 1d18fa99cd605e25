/*
 * Shows a short story on a two-page ViewPager, with the sentence text on page 0 and its
 * translation on page 1, and plays the story's audio while the sentence being heard is highlighted
 * on both pages. When the item loads, onItemLoaded splits the audio into clips: a title clip with
 * index -1, then one clip per sentence in the same flattened paragraph order that PageAdapter uses
 * to lay out SentenceSpans, so a clip index is also a span index. AudioPlayer reports state
 * changes to onStateChanged, which calls highlightSentence on each page and stores the result in
 * currentPosition. The player control callbacks step to neighbouring clips from that position.
 * onCreateView must run first, because it builds the binding, the pager adapter and the EventBus
 * registration that onDestroyView undoes; the vocabulary map filled on load decides which clicked
 * words open the word sheet.
 */
package app.lesson.block

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.text.toSpannable
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.forEach
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.course.ExerciseType
import app.course.parseData
import app.download.LessonResources
import app.exercise.codec.PracticeUnit
import app.files.AudioPlayer
import app.files.PlaybackState
import app.glossary.ui.WordSelectionMovementMethod
import app.paging2.ListItemCardViewBinding
import app.span.ComparatorAdapter
import app.span.RoundedRectRenderer
import app.textselection.applyBottomInsetPadding

import challenge.Vocab
import ir.caldenix.R
import ir.caldenix.content.course.ui.LessonActivity
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.core.ui.text.RichTextView
import ir.caldenix.glossary.ui.WordBottomSheet.WordBottomSheetLauncher as WordBottomSheet
import ir.caldenix.ui.media.AudioPlayerControlView
import spans.VocabSpan
import learn.content.ShortStory
import learn.content.ShortStory.Sentence
import markup.toSpannedWithGetter
import screen.screenHeight
import app.image.loader.WindowInsetsUtils

import java.util.Arrays

/**
 * Acts as its own clip listener; onItemLoaded registers it with audioPlayer after the clips are
 * loaded.
 */
class ReadingFragment : ContentUnitFragment<ShortStory>(), AudioPlayer.ClipPlayerListener {
    
    override fun onSpeedChanged(speed: Float) = Unit
    
    
    /**
     * Ignores the millis argument and shows the player's current position instead.
     */
    override fun onPositionChanged(millis: Long) {
        binding.player.remainingMillis = audioPlayer.position
    }
    
    /**
     * Both pages get the same index so the text and translation highlights stay in step. The title
     * clip has index -1, which clears the highlight on both pages, as does a position in no clip.
     */
    override fun onStateChanged(clip: PlaybackState?) {
        val index = clip?.index ?: -1
        val pos1 = pagerAdapter.getOrCreatePage(0).highlightSentence(index)
        // Page 0's result is kept as the current sentence, and the player callbacks step from it;
        // it is -1 while the title or no clip plays.
        currentPosition = pos1
        pagerAdapter.getOrCreatePage(1).highlightSentence(index)
    }
    
    override fun onStatePrepared(clip: PlaybackState?) = Unit
    
    override fun onDurationChanged(millis: Long) = Unit
    
    override fun onPause() {
        super.onPause()
        loadItemAndPractice()
    }
    
    override fun onResume() {
        super.onResume()
        WindowInsetsUtils.applyImmersiveMode(requireLessonActivity())
        binding.root.applyBottomInsetPadding()
    }
    
    private val playerCallback = object : AudioPlayerControlView.PlayerCallback {
        override fun onPlay() {
            // Seeks to the clip before the highlighted sentence: from sentence 0 this is the title
            // clip (-1), and from -1 it asks for -2, which no clip has, so nothing moves.
            seekToClip(currentPosition - 1)
        }
        
        override fun onSpeedChanged(speed: Float) {
            audioPlayer.speed = speed
        }
        
        override fun onStop() {
            audioPlayer.stop()
        }
        
        override fun onPause() {
            // Seeks to the clip after the highlighted sentence: from the title (-1) this is
            // sentence 0, and past the last sentence no clip matches, so the audio stays where it
            // is.
            seekToClip(currentPosition + 1)
        }
        
        override fun onDownloadRequested() {
            audioPlayer.play()
        }
    }

    /** The clips of the story's audio: the title (index -1), then each sentence in order. */
    private var clips: List<PlaybackState> = emptyList()

    /** Moves the audio to the start of the clip with [index]; nothing when there is none. */
    private fun seekToClip(index: Int) {
        clips.firstOrNull { it.index == index }?.let { audioPlayer.seekTo(it.start) }
    }
    /**
     * Index of the highlighted sentence as returned by page 0, or -1 for the title or none; read
     * by playerCallback.
     */
    private var currentPosition = -1
    
    /**
     * Created in onCreateView; onItemLoaded and onStateChanged both use it, so they must not run
     * before the view exists.
     */
    lateinit var pagerAdapter: PageAdapter
    /**
     * Built by hand in onCreateView from the views found by ID.
     */
    private lateinit var binding: ListItemCardViewBinding
    
    
    override fun onPlaybackStarted() {
        binding.player.state = AudioPlayerControlView.PlaybackState.PLAYING
        // Keeps the screen on only while audio plays; onPlaybackStopped clears it.
        binding.player.keepScreenOn = true
    }
    
    override fun onPlaybackStopped(completed: Boolean) {
        binding.player.state = AudioPlayerControlView.PlaybackState.PAUSED
        binding.player.keepScreenOn = false
    }
    
    
    override fun onItemLoaded(item: ShortStory) {
        // Setting the content first makes getCount return 2, so the notify below lets the pager
        // create both pages.
        lessonContent = item
        pagerAdapter.notifyDataSetChanged()
        
        // Any failure while collecting vocabulary is swallowed, and words mapped before the
        // failure stay in wordPositions.
        runCatching {
            // Collects the glossary refs of every Vocab in the VOCABULARY_V1 units of the current
            // stories; a unit whose data does not parse to a PracticeUnit is dropped.
            val glossary1 = viewModel.uiStateFlow.value.stories
                .flatMap { it.items }
                .filter { it.item.type == ExerciseType.VOCABULARY_V1 }
                .mapNotNull { unit ->
                    unit.item
                        .parseData() as? PracticeUnit
                }
                .flatMap { it.contents.filterIsInstance<Vocab>() }
                .map { it.getGlossaryRefOrDefault() }
            
            for (item in glossary1) {
                // A word that appears again in a later unit overwrites the earlier group.
                wordPositions[item.word] = item.group
            }
        }
        
        // currentItemState must be non-null here, or the !! throws; the same resources also
        // resolve the voice file below.
        val lessonResources = LessonResources.forLesson(currentItemState!!.item.lessonId)
        val bitmap: Bitmap? = runCatching {
            val imageUri = item.imageFile?.let { lessonResources.uriFor(it.id)!! }
            imageUri?.let { BitmapFactory.decodeFile(it.path) }
        }.getOrNull()
        val paragraph = item.title
        
        binding.titleView.text = paragraph.sentence.text
        
        val spannableStringBuilder = SpannableStringBuilder(item.title.sentence.text + "\n")
        spannableStringBuilder.setSpan(
            RelativeSizeSpan(1.3f), 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(
            StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        val clips = mutableListOf<PlaybackState>()
        val spanLists = mutableListOf<Sentence>()
        with(item.title.sentence) {
            // The title clip gets index -1, the value that onStateChanged turns into no highlight.
            clips += PlaybackState(-1, voiceOffset, offsetEnd)
        }
        
        // Sentences of all paragraphs are flattened in order, so clip indexes count across
        // paragraphs: with paragraphs of 3 and 2 sentences, the first sentence of the second
        // paragraph gets index 3.
        item.paragraphs.forEach {
            spanLists.addAll(it.sentences)
        }
        
        spanLists.forEachIndexed { index, sentence ->
            clips += PlaybackState(index, sentence.voiceOffset, sentence.offsetEnd)
        }
        
        val uri = item.voiceFile
        // Kept for seekToClip, which looks clips up by index.
        this.clips = clips
        // voiceFile and its resolved URI must both be non-null, or the !! throws.
        audioPlayer.load(lessonResources.uriFor(uri!!.id)!!, null, clips, false)
        audioPlayer.addListener(this)
        binding.player.remainingMillis = audioPlayer.position
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call at the end of onCreateView.
        EventBus.getDefault()
            .unregister(busListener)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val decorView = requireLessonActivity().window.decorView
        // keeps the bottom system inset, used when scrolling a highlighted sentence into view
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { _, insets ->
            extraOffset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // Returning the insets unchanged leaves them for the rest of the view tree.
            insets
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.list_item_card_view, container, false)
        // missingId always holds the ID of the next lookup, so when one returns null the exception
        // below names that view.
        var missingId = R.id.appBarLayout
        val view1 = view.findViewById<AppBarLayout?>(R.id.appBarLayout)
        if (view1 != null) {
            missingId = R.id.player
            val view2 = view.findViewById<AudioPlayerControlView?>(R.id.player)
            if (view2 != null) {
                missingId = R.id.back_btn
                val back = view.findViewById<MaterialButton?>(R.id.back_btn)
                if (back != null) {
                    missingId = R.id.book_btn
                    val gps = view.findViewById<MaterialButton?>(R.id.book_btn)
                    if (gps != null) {
                        // The inflated root must be a CoordinatorLayout, or this cast throws.
                        val coordinator = view as CoordinatorLayout
                        missingId = R.id.main
                        val main = view.findViewById<LinearLayout?>(R.id.main)
                        if (main != null) {
                            missingId = R.id.titleView
                            val titleView = view.findViewById<AppTextView?>(R.id.titleView)
                            if (titleView != null) {
                                missingId = R.id.pager
                                val pager = view.findViewById<ViewPager?>(R.id.pager)
                                if (pager != null) {
                                    binding = ListItemCardViewBinding(
                                        coordinator,
                                        view2,
                                        back,
                                        gps,
                                        main,
                                        titleView,
                                        pager
                                    )
                                    
                                    back.setOnClickListener {
                                        requireActivity().onBackPressed()
                                    }
                                    
                                    // switches between the text and its translation
                                    gps.setOnClickListener {
                                        binding.pager.currentItem = if (binding.pager.currentItem == 0) 1 else 0
                                    }
                                    
                                    // Speeds the player control offers; a chosen speed reaches
                                    // audioPlayer through playerCallback.
                                    binding.player.playerSpeeds = floatArrayOf(1f, 0.7f, 0.5f)
                                    binding.player.playerCallback = playerCallback
                                    // Waits for the first layout, when the player's top and the
                                    // pager's bottom are known, to pad the pages.
                                    binding.player.viewTreeObserver.addOnGlobalLayoutListener(
                                        PagerPaddingListener(
                                            binding,
                                            this
                                        )
                                    )
                                    binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                                        override fun onPageScrollStateChanged(state: Int) = Unit
                                        // The title follows the page, showing the original on page
                                        // 0 and its translation on page 1; before content loads it
                                        // is left unchanged.
                                        override fun onPageSelected(position: Int) {
                                            val sentence = lessonContent?.title?.sentence
                                            if (sentence != null) {
                                                binding.titleView.text = when (position) {
                                                    0 -> sentence.text
                                                    else -> sentence.translation
                                                }
                                            }
                                        }
                                        
                                        override fun onPageScrolled(
                                            position: Int,
                                            positionOffset: Float,
                                            positionOffsetPixels: Int,
                                        ) = Unit
                                    })
                                    // Created before any content is set, so getCount is 0 until
                                    // onItemLoaded.
                                    pagerAdapter = PageAdapter(requireLessonActivity())
                                    binding.pager.adapter = pagerAdapter
                                    // Registered here and unregistered in onDestroyView, so word
                                    // clicks are handled only while the view exists.
                                    EventBus.getDefault().register(busListener)
                                    return binding.root
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Reached only when a lookup above returned null.
        val resourceName = view.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
     
     /**
      * Receives VocabSpan click events on the main thread.
      */
     private val busListener = object : Any() {
         @Subscribe(threadMode = ThreadMode.MAIN)
         fun onMessageEvent(event: VocabSpan.ClickEvent) {
             val word = event.word
             // Only words collected in onItemLoaded open the sheet; clicks on any other word are
             // ignored.
             wordPositions[word]?.let { position ->
                 if (audioPlayer.isPlaying) {
                     // Audio is stopped before the sheet opens.
                     audioPlayer.stop()
                 }
                 WordBottomSheet.show(
                     requireLessonActivity(),
                     word,
                     position
                 )
             }
         }
     }
    
    /**
     * Bottom navigation bar inset, updated by the listener set in onViewCreated.
     */
    private var extraOffset = 0
    /**
     * How far the player overlaps the pager; used as each page's bottom padding and in the scroll
     * check in highlightSentence.
     */
    var pagerBottomOffset = 0
    /**
     * Null until onItemLoaded; PageAdapter reports no pages while it is null.
     */
    var lessonContent: ShortStory? = null
    /**
     * Maps a word to the glossary group passed to the word sheet.
     */
    private val wordPositions = mutableMapOf<String, Int>()
    
    /**
     * Marks one sentence's range in a page's text. The default arguments give the plain,
     * unhighlighted form, and highlightSentence swaps in a copy with colour, padding and radius.
     */
    class SentenceSpan(
        val sentence: Sentence,
        color: Int = Color.TRANSPARENT,
        padX: Float = 0f,
        padY: Float = 0f,
        radius: Float = 0f,
    ) : RoundedRectRenderer(padX, padY, radius, color)
    
    private class PagerPaddingListener(
        private val binding: ListItemCardViewBinding,
        private val fragment: ReadingFragment,
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        
        override fun onGlobalLayout() {
            // Removes itself, so the padding is computed on the first layout only.
            binding.player.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // For example, a pager bottom at 2000 px and a player top at 1800 px give 200 px of
            // padding.
            fragment.pagerBottomOffset = binding.pager.bottom - binding.player.top
            binding.pager.forEach {
                // Pager children are the ReadingViews made by PageAdapter; pages instantiated
                // later take pagerBottomOffset in instantiateItem.
                it as ReadingView
                it.setPadding(
                    it.paddingLeft,
                    it.paddingTop, it.paddingRight, fragment.pagerBottomOffset
                )
            }
        }
    }
    
    inner class PageAdapter(val activity: LessonActivity) : PagerAdapter() {
        /**
         * Caches one ReadingView per position, so highlighting can reach a page whether or not the
         * pager is showing it.
         */
        private val pageViews = SparseArray<ReadingView>()
        
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pageView = getOrCreatePage(position)
            container.addView(pageView)
            pageView.setPadding(pageView.paddingLeft, pageView.paddingTop, pageView.paddingRight, pagerBottomOffset)
            // getCount is 0 without content, so the pager calls this only after lessonContent is
            // set.
            val content = lessonContent!!
            val sbBuilder = SpannableStringBuilder()
            content.paragraphs.forEach {
                for (sentence in it.sentences) {
                    val start = sbBuilder.length
                    // Page 0 shows joinText of each sentence, and page 1 shows its translation.
                    val text = if (position == 0) sentence.joinText() else sentence.translation
                    val spanned = "<text>$text</text>".toSpannedWithGetter(activity)
                    sbBuilder.append(spanned)
                    // The span covers the converted sentence but not the separating space, and
                    // spans are added in the flattened sentence order that the audio clips use.
                    sbBuilder.setSpan(
                        SentenceSpan(
                            sentence,
                        ), start, sbBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Sentences are separated by a space, each paragraph ends with a newline, and
                    // one more newline closes the text.
                    sbBuilder.append(" ")
                }
                sbBuilder.append("\n")
            }
            sbBuilder.append("\n")
            pageView.textView.setText(sbBuilder, TextView.BufferType.SPANNABLE)
            // setText with BufferType.SPANNABLE keeps its own Spannable copy, so the TextView's
            // text is read back; span changes made on sbBuilder would not show.
            pageView.spannable = (pageView.textView.text as Spannable)
            return pageView
        }
        
        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // The page stays in pageViews, so a later instantiateItem adds the same view back and
            // rebuilds its text.
            container.removeView(view as View?)
        }
        
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the page view itself as the key.
            return view === obj
        }
        
        override fun getCount(): Int {
            return if (lessonContent != null) 2 else 0
        }
        
        fun getOrCreatePage(position: Int): ReadingView {
            var pageView = pageViews[position]
            if (pageView == null) {
                pageView = ReadingView(activity)
                pageViews.put(position, pageView)
            }
            return pageView
        }
    }
    
    inner class ReadingView(context: LessonActivity) : NestedScrollView(context, null, 0) {
        /**
         * Empty until instantiateItem sets the text; highlightSentence on an empty spannable finds
         * no spans and only records the index.
         */
        var spannable: Spannable = "".toSpannable()
        /**
         * Index of the highlighted SentenceSpan, or -1 for none.
         */
        var selectedIndex = -1
        val textView: RichTextView
        val highlightColor = ContextCompat.getColor(context, R.color.colorPrimary)
        val highlightPaddingH =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)
        val highlightPaddingV =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics)
        val highlightRadius =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)
        
        init {
            // Lets text scroll into the bottom padding under the player instead of being cut off
            // at it.
            clipToPadding = false
            clipChildren = false
            View.inflate(context, R.layout.layout_paragraph, this)
            textView = findViewById(R.id.text_view)
            textView.movementMethod = WordSelectionMovementMethod.getInstance()
        }
        
        fun highlightSentence(position: Int): Int {
            // Each highlight change removes and re-adds a span, which can change the order
            // getSpans returns, so the array is sorted with ComparatorAdapter before an index is
            // used.
            val spans = spannable.getSpans(0, spannable.length, SentenceSpan::class.java)
            Arrays.sort(spans, ComparatorAdapter(spannable))
            // With the same index as before, nothing changes.
            if (selectedIndex != position) {
                // Replaces the old highlighted span with a plain one over the same range.
                if (selectedIndex in spans.indices) {
                    val span = spans[selectedIndex]
                    val start = spannable.getSpanStart(span)
                    val end = spannable.getSpanEnd(span)
                    spannable.removeSpan(span)
                    spannable.setSpan(
                        SentenceSpan(
                            span.sentence,
                        ), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    textView.invalidate()
                }
                selectedIndex = position
                // An index outside the spans, such as -1 for the title, leaves no sentence
                // highlighted.
                if (position in spans.indices) {
                    val newSpan = spans[position]
                    val start2 = spannable.getSpanStart(newSpan)
                    val end2 = spannable.getSpanEnd(newSpan)
    
                    spannable.removeSpan(newSpan)
                    spannable.setSpan(
                        SentenceSpan(
                            newSpan.sentence, highlightColor,
                            highlightPaddingH, highlightPaddingV, highlightRadius
                        ),
                        start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    textView.invalidate()
                    val layout2 = textView.layout
                    // Finds the screen y of the bottom of the sentence's last line, from the
                    // TextView's screen top plus its padding and the line's bottom.
                    val bottomLine2 = layout2.getLineForOffset(end2)
                    val tv2Position = intArrayOf(0, 0)
                    textView.getLocationOnScreen(tv2Position)
                    val tvTop2 = tv2Position[1] + textView.totalPaddingTop
                    val lineBottom2 = tvTop2 + layout2.getLineBottom(bottomLine2)
                    // Adds the area covered by the player and the navigation bar, so a line behind
                    // them counts as off screen.
                    val currentOffset = lineBottom2 + pagerBottomOffset + extraOffset
                    val dif = currentOffset - context.screenHeight
                    // For example, a line bottom at 1900 px, a 200 px offset and a 48 px inset
                    // give 2148; on a 2000 px screen the page scrolls down 148 px.
                    if (dif > 0) {
                        // if hover position is bellow the screen
                        scrollBy(0, dif)
                    } else {
                        // if the sentence is too close to the top, scroll it back into view
                        val topLine2 = layout2.getLineForOffset(start2)
                        val tvTop3 = tv2Position[1] + textView.totalPaddingTop
                        val lineTop = tvTop3 + layout2.getLineTop(topLine2)
                        val spanTop = lineTop.toDouble()
                        // The threshold is 1.5 times the height of contentLayout: at a height of
                        // 160 px it is 240, so a line top at 100 px scrolls the page up by 140 px.
                        if (spanTop < binding.contentLayout.height * 1.5) {
                            scrollBy(0, (spanTop - binding.contentLayout.height * 1.5).toInt())
                        }
                    }
                }
            }
            // Always equals position, because a different index is stored above.
            return selectedIndex
        }
    }
}
