/*
 * Shows a list of styled sentences in a RecyclerView, one SentenceTranslationView per row, and
 * tracks which row is the current one. SentenceAdapter holds the sentence list, the row count and
 * the current index, and it reads the outer view's translationVisible flag while binding.
 * displayMode decides whether setSentences exposes every sentence or only the first one. The
 * translation flag and mode setters rebind all rows when their value changes. The currentItem
 * setter updates on-screen rows directly and tells onConversationListener about both the old and
 * the new row.
 */
package ir.caldenix.content.unit.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import styling.ViewStyleables
import recycler.SpacingItemDecoration
import app.profile.ui.BindingClickListener
import text.model.StyledText
import app.learning.flow.AdvanceMode
import app.learning.flow.SentenceTranslationView
import app.files.ConversationRunnable
import ir.caldenix.R

class ConversationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    /**
     * The row count comes from sentenceCount rather than sentences.size, so fewer rows than
     * sentences can be shown.
     */
    inner class SentenceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var sentences: List<StyledText>? = null
        var sentenceCount: Int = 0
        /**
         * -1 means there is no current row; the outer currentItem setter treats any value below 0
         * as none.
         */
        var currentItem: Int = -1
            get() = field
            set(value) {
                field = value
            }

        fun getSentence(position: Int): StyledText {
            return sentences!![position]
        }

        override fun getItemCount(): Int = sentenceCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            SentenceViewHolder(SentenceTranslationView(parent.context, 0).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Each row gets its click listener once, at creation, bound to this
                // ConversationView and to the row view itself.
                setOnClickListener(BindingClickListener(2, this@ConversationView, this@apply))
            })

        /**
         * Every bind reapplies translation visibility and selection state, so notifyDataSetChanged
         * or notifyItemChanged is enough to refresh a row after either changes. The position is
         * stored under R.id.tag_value, and the listener's onSentenceSelected runs for each bound
         * row, whether it is selected or not.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val sentence = getSentence(position)
            val translationVisible = translationVisible
            val sentenceView = (holder as SentenceViewHolder).sentenceView
            sentenceView.translationVisible = translationVisible
            sentenceView.setSelected(position == currentItem)
            sentenceView.setData(sentence)
            val itemView =
                (holder as RecyclerView.ViewHolder).itemView.also { it.setTag(R.id.tag_value, position) }
            onConversationListener?.onSentenceSelected((itemView as SentenceTranslationView), position)
        }
    }

    private inner class SentenceViewHolder(val sentenceView: SentenceTranslationView) :
        RecyclerView.ViewHolder(sentenceView)

    interface OnConversationListener {
        fun onSentenceClicked(sentenceView: SentenceTranslationView, position: Int)

        fun onSentenceSelected(sentenceView: SentenceTranslationView, position: Int)
    }

    val recyclerView: RecyclerView

    val adapter: SentenceAdapter

    var onConversationListener: OnConversationListener? = null

    private var translationVisible: Boolean = false

    /**
     * Changing the mode only rebinds existing rows; the row count is recomputed only by
     * setSentences.
     */
    var displayMode: AdvanceMode = AdvanceMode.ALL_IN_ONCE
        set(value) {
            if (field != value) {
                field = value
                this.adapter.notifyDataSetChanged()
            }
        }

    init {
        val inflater = LayoutInflater.from(context)
        val rootView = inflater.inflate(R.layout.view_conversation, this, false)
        this.addView(rootView)
        if (rootView == null) {
            throw NullPointerException("rootView")
        } else {
            // The root of R.layout.view_conversation must be a RecyclerView, or this cast throws.
            val recyclerView = rootView as RecyclerView
            this.recyclerView = recyclerView
            setClipToPadding(false)
            setClipChildren(false)
            // The adapter is created before displayMode is assigned below, because that setter
            // calls adapter.notifyDataSetChanged.
            adapter = SentenceAdapter()
            val typedArray =
                context.obtainStyledAttributes(attrs, ViewStyleables.conversationView, 0, 0)
            this.displayMode = AdvanceMode.entries[typedArray.getInt(
                0, this.displayMode.ordinal
            )]
            // The spacing attribute falls back to R.dimen.conversation_spacing. It is halved and
            // passed twice to the decoration, so a 20 px spacing gives two 10 px values.
            val dimensionPixelSize = typedArray.getDimensionPixelSize(
                1,
                typedArray.getResources().getDimensionPixelSize(R.dimen.conversation_spacing)
            )
            recyclerView.addItemDecoration(SpacingItemDecoration(0, dimensionPixelSize / 2, 0, dimensionPixelSize / 2))
            typedArray.recycle()
            recyclerView.setAdapter(adapter)
        }
    }

    fun setSentences(sentences: List<StyledText>) {
        adapter.sentences = sentences
        // Outside ALL_IN_ONCE only the first sentence is shown: with five sentences the count is 1
        // rather than 5.
        adapter.sentenceCount = if (displayMode != AdvanceMode.ALL_IN_ONCE) 1 else sentences.size
        adapter.notifyDataSetChanged()
    }

    val sentenceCount: Int
        get() = adapter.sentenceCount

    var isTranslationVisible: Boolean
        get() = translationVisible
        set(translationVisible) {
            if (this.translationVisible != translationVisible) {
                this.translationVisible = translationVisible
                adapter.notifyDataSetChanged()
            }
        }

    var currentItem: Int
        get() = adapter.currentItem
        set(currentItem) {
            // For example, moving from 2 to 3 deselects row 2 and selects row 3. A row that is on
            // screen is updated directly and reported to the listener. A row without a bound
            // holder is marked changed, so its next bind picks up the new state.
            val previousItem = adapter.currentItem
            adapter.currentItem = currentItem
            if (previousItem >= 0) {
                val previousHolder =
                    this.recyclerView.findViewHolderForAdapterPosition(
                        previousItem
                    )
                if (previousHolder is SentenceViewHolder) {
                    onConversationListener?.onSentenceSelected(previousHolder.sentenceView, previousItem)
                    previousHolder.sentenceView.setSelected(false)
                } else {
                    adapter.notifyItemChanged(previousItem)
                }
            }
            if (adapter.currentItem >= 0) {
                val currentHolder =
                    this.recyclerView.findViewHolderForAdapterPosition(currentItem)
                if (currentHolder is SentenceViewHolder) {
                    onConversationListener?.onSentenceSelected(currentHolder.sentenceView, adapter.currentItem)
                    currentHolder.sentenceView.setSelected(true)
                } else {
                    adapter.notifyItemChanged(currentItem)
                }
            }
            post(ConversationRunnable(this, 4))
        }

    val currentSentenceView: SentenceTranslationView?
        get() {
            val viewHolder =
                recyclerView.findViewHolderForAdapterPosition(currentItem)
            return viewHolder?.itemView as? SentenceTranslationView
        }

    /**
     * Throws when currentItem is -1 or when no sentences are set.
     */
    val currentSentence: StyledText
        get() = adapter.getSentence(currentItem)
}
