/*
 * Shows one vocabulary item as a card whose motion layout moves through picture, word, example and
 * translation states. bindVocab fills the views, loads the image with Glide and posts a 500 ms
 * delayed move to the picture state; VocabTransitionListener records each reached state in step,
 * and NextButtonClickListener reads step to choose the next one. Word and example audio go through
 * the AudioPlayer from getInstance, whose playback listener is attached only while the view is in
 * a window. playing remembers which clip was started last, so tapping a clip that is still playing
 * does not restart it.
 */
package app.learn.ui

import ir.caldenix.R
import android.content.Context
import android.net.Uri
import ir.caldenix.data.WebService
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBindings
import app.files.AudioPlayer
import challenge.UserAction
import challenge.Vocab
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import databinding.LearnContentItemBinding
import app.glossary.ui.WordSelectionMovementMethod
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.text.AudioTextView
import app.sound2.applySpans

class VocabCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var vocab: Vocab? = null
    /**
     * Last state the motion layout completed; stays EMPTY until the picture state is reached.
     */
    internal var step = CardStep.EMPTY
    /**
     * Not reset here when playback ends, so the isPlaying check decides whether a repeat tap
     * restarts the clip.
     */
    var playing = PlaybackTarget.NONE
    val connectivity: AudioPlayer = AudioPlayer.getInstance()
    internal val binding: LearnContentItemBinding

    private val motionListener = VocabTransitionListener(this)

    private val playbackListener = PlaybackListener(this)

    /**
     * Kept as one Runnable so removeCallbacks can cancel a pending post before a new one is made.
     */
    private val showPicture = Runnable {
        binding.motionLayout.transitionToState(R.id.picture)
    }

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.layout_marginHorizontal)
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        clipChildren = false
        orientation = VERTICAL
        // Inflated straight into this layout, so the views below are found as its children by id.
        LayoutInflater.from(context).inflate(
                R.layout.learn_content_item,
                this,
        )

        val newWordsButton: MaterialButton = findView(R.id.cancelButton)
        val btnNext: PracticeButton = findView(R.id.checkButton)
        val imageView: ShapeableImageView = findView(R.id.imageView)
        val motionLayout: MotionLayout = findView(R.id.motionLayout)
        val exampleView: AudioTextView = findView(R.id.exampleView)
        // Required by the layout but not kept in the binding.
        findView<AppTextView>(R.id.headerView)
        val translationView: TextView = findView(R.id.translationView)
        val wordView: AppTextView = findView(R.id.wordView)

        binding = LearnContentItemBinding(
            this,
            newWordsButton,
            btnNext,
            imageView,
            motionLayout,
            exampleView,
            translationView,
            wordView,
        )

    }

    /**
     * Throws a NullPointerException naming the missing resource, so a layout without one of these
     * ids fails during construction.
     */
    private fun <T : View> findView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    fun bindVocab(
            fragment: LifecycleOwner,
            vocab: Vocab,
            onFinish: () -> Unit,
            onReset: () -> Unit,
            onAction: (UserAction) -> Unit,
            onOpenNewWords: () -> Unit
    ) {
        this.vocab = vocab
        binding.newWordsButton.setOnClickListener { onOpenNewWords() }
        binding.motionLayout.setTransitionListener(motionListener)
        // Cancelling first means a rebind restarts the 500 ms delay instead of queuing a second
        // move.
        removeCallbacks(showPicture)
        postDelayed(showPicture, 500L)

        if (vocab.image != null) {
            Glide.with(context)
                    .load(vocab.image?.src)
                    .apply(DISK_CACHE_STRATEGY)
                    .into(binding.imageView)
        }

        with(binding.wordView) {
            text = vocab.word
            movementMethod = WordSelectionMovementMethod.getInstance()
            setOnClickListener { playWord() }
        }
        // Inside this block text is translationView's, while the example itself goes to
        // exampleView.
        with(binding.translationView) {
            val example = vocab.example
            if (example != null) {
                val builder = example.text.applySpans(
                    this@VocabCardView.context,
                    (example.highlight ?: emptyList()),
                )
                // Only an example with a tts file goes through setAudioText; otherwise plain text
                // is set.
                if (example.tts != null)
                    binding.exampleView.setAudioText(builder)
                else
                    binding.exampleView.text = builder
                binding.exampleView.movementMethod = WordSelectionMovementMethod.getInstance()

                example.translation?.text?.let { text = HtmlCompat.fromHtml(it, 0, null, null) }
            }
        }
        binding.exampleView.setOnClickListener { playExample() }
        // Each view hides when its text is empty.
        binding.exampleView.isVisible = binding.exampleView.text.isNotEmpty()
        binding.translationView.isVisible = binding.translationView.text.isNotEmpty()

        binding.btnNext.mode = PracticeButton.PracticeButtonMode.NEXT
        binding.btnNext.setOnClickListener(
            NextButtonClickListener(
                this@VocabCardView,
                onAction,
                binding,
                onFinish,
                onReset
            )
        )
    }

    /**
     * Returns without a tts file or while the example is still playing; otherwise plays from src,
     * or from the URL built from the file id when src is null.
     */
    internal fun playExample() {
        val file = vocab?.example?.tts ?: return
        if (playing == PlaybackTarget.EXAMPLE && connectivity.isPlaying) {
            return
        }
        playing = PlaybackTarget.EXAMPLE
        connectivity.play(Uri.parse(file.src ?: WebService.getFileUrl(file.id)), null)
    }

    /**
     * Same rule for the default phonetic's tts file; a different target than the last one is
     * always started.
     */
    internal fun playWord() {
        val file = vocab?.defaultPhonetic?.tts ?: return
        if (playing == PlaybackTarget.WORD && connectivity.isPlaying) {
            return
        }
        playing = PlaybackTarget.WORD
        connectivity.play(Uri.parse(file.src ?: WebService.getFileUrl(file.id)), null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        connectivity.addListener(playbackListener)
        // Reposts the picture move only when a vocab is bound and no state has been reached, since
        // detaching cancels the pending post.
        if (vocab != null && step == CardStep.EMPTY) {
            removeCallbacks(showPicture)
            postDelayed(showPicture, 500L)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        connectivity.removeListener(playbackListener)
        // Cancels the pending picture move so it cannot run while detached.
        removeCallbacks(showPicture)
    }

    enum class PlaybackTarget {
        NONE,
        WORD,
        EXAMPLE,
    }

    /**
     * value is lowercased and sent as the Navigate target by the Next listener.
     */
    enum class CardStep(val value: String) {
        EMPTY("empty"),
        PICTURE("picture"),
        WORD("word"),
        EXAMPLE("example"),
        TRANSLATION("translation"),
        ;

        /**
         * Fixed order EMPTY, PICTURE, WORD, EXAMPLE, TRANSLATION; TRANSLATION gives null, which
         * the Next listener treats as finished.
         */
        fun next(): CardStep? {
            return when (this) {
                EMPTY -> PICTURE
                PICTURE -> WORD
                WORD -> EXAMPLE
                EXAMPLE -> TRANSLATION
                else -> null
            }
        }
    }

    companion object {
        /**
         * Shared by every card's Glide request.
         */
        private val DISK_CACHE_STRATEGY = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
    }
}
