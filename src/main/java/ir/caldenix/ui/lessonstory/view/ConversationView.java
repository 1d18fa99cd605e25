/*
 * Vertical RecyclerView list of Sentence items in which at most one sentence, the current one, is
 * shown checked. setSentences supplies the data, and depending on displayMode either all sentences
 * or only the first become items. setCurrentItem moves the checked state, updating views directly
 * or by rebinding, then scrolls to the new item. Each bind and each state change is reported to
 * the ConversationListener with the SentenceView and its position, and translationVisible is
 * applied to every item on bind.
 */
package ir.caldenix.ui.lessonstory.view;

import story.SentenceClickListener;
import story.DisplayMode;
import story.SentenceView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.SpacingDecoration;

import ir.caldenix.R;

import java.util.List;

import model.Sentence;

public class ConversationView extends FrameLayout {
    /**
     * Read by setSentences when counting items, so it has to be set before the sentences are
     * supplied.
     */
    public DisplayMode displayMode = DisplayMode.ALL_IN_ONCE;
    public RecyclerView recyclerView;
    public ConversationAdapter adapter;
    public ConversationListener conversationListener;
    public boolean translationVisible;

    public ConversationView(Context context) {
        super(context);
        init(context, null);
    }

    public ConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConversationView);
        // Index 0 is the display mode ordinal and index 1 the item spacing in pixels, defaulting
        // to space_normal.
        displayMode = DisplayMode.values()[typedArray.getInt(0, DisplayMode.ALL_IN_ONCE.ordinal())];
        int space = typedArray.getDimensionPixelSize(1, getResources().getDimensionPixelSize(R.dimen.space_normal));
        typedArray.recycle();

        View.inflate(context, R.layout.view_conversation, this);
        recyclerView = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The spacing is halved for the decoration, e.g. 16 px is passed as 8.
        recyclerView.addItemDecoration(new SpacingDecoration(0, space / 2, 0, space / 2));
        adapter = new ConversationAdapter();
        recyclerView.setAdapter(adapter);
    }

    public int getCurrentItem() {
        return adapter.currentPosition;
    }

    public Sentence getCurrentSentence() {
        int current = getCurrentItem();
        // Needs a current position of 0 or more; with the initial -1 the list access throws.
        return adapter.sentences.get(current);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getSentenceCount() {
        return adapter.sentenceCount;
    }

    /**
     * A negative position clears the checked state without checking a new item and skips the
     * scroll.
     */
    public void setCurrentItem(int newPosition) {
        int oldPosition = adapter.currentPosition;
        adapter.currentPosition = newPosition;

        if (oldPosition >= 0) {
            // When recyclerView.I returns a holder, the view is updated in place, with the
            // listener called before setChecked; when it returns null, notifyItemChanged has
            // onBindViewHolder recompute the checked state from currentPosition.
            ConversationAdapter.SentenceViewHolder holder = (ConversationAdapter.SentenceViewHolder) recyclerView.I(oldPosition);
            if (holder != null) {
                if (conversationListener != null)
                    conversationListener.onSentenceStateChanged(holder.sentenceView, oldPosition);
                holder.sentenceView.setChecked(false);
            } else {
                adapter.notifyItemChanged(oldPosition);
            }
        }

        if (adapter.currentPosition >= 0) {
            ConversationAdapter.SentenceViewHolder holder = (ConversationAdapter.SentenceViewHolder) recyclerView.I(newPosition);
            if (holder != null) {
                if (conversationListener != null)
                    conversationListener.onSentenceStateChanged(holder.sentenceView, adapter.currentPosition);
                holder.sentenceView.setChecked(true);
            } else {
                adapter.notifyItemChanged(newPosition);
            }
        }
        // Bring the current sentence into view once the list has been updated
        post(() -> {
            if (adapter.currentPosition >= 0) {
                recyclerView.smoothScrollToPosition(adapter.currentPosition);
            }
        });
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public void setOnConversationListener(final ConversationListener listener) {
        conversationListener = listener;
    }

    public void setSentences(List<Sentence> sentences) {
        adapter.sentences = sentences;
        // In any mode other than ALL_IN_ONCE only one item, the first sentence, is exposed, while
        // the full list is kept.
        adapter.sentenceCount = displayMode == DisplayMode.ALL_IN_ONCE ? sentences.size() : 1;
        adapter.notifyDataSetChanged();
    }

    public void setTranslationVisible(boolean visible) {
        // Rebinds every item only when the value actually changes.
        if (translationVisible != visible) {
            translationVisible = visible;
            adapter.notifyDataSetChanged();
        }
    }

    public final class ConversationAdapter extends RecyclerView.Adapter {
        public List<Sentence> sentences;
        /**
         * -1 means no sentence is current; bound items compare their position with it to decide
         * the checked state.
         */
        public int currentPosition = -1;
        public int sentenceCount;

        @Override
        public final int getItemCount() {
            return sentenceCount;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SentenceViewHolder viewHolder = (SentenceViewHolder) holder;
            Sentence sentence = sentences.get(position);
            SentenceView sentenceView = viewHolder.sentenceView;

            sentenceView.setTranslationVisible(translationVisible);
            // Checked state, translation and data are set on every bind because holders are reused
            // for other positions.
            sentenceView.setChecked(position == currentPosition);
            sentenceView.setData(sentence);
            // Stores the bound position under recycler_item_position so code that only has the
            // view can find its position.
            sentenceView.setTag(R.id.recycler_item_position, position);
            if (conversationListener != null)
                conversationListener.onSentenceStateChanged(sentenceView, position);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SentenceView sentenceView = new SentenceView(parent.getContext());
            // The layout resource and text id are set as fields on the new SentenceView before it
            // is wrapped in a holder.
            sentenceView.layoutRes = R.layout.sentence_view_card;
            sentenceView.textViewId = R.id.text;
            sentenceView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            final SentenceViewHolder sentenceHolder = new SentenceViewHolder(sentenceView);
            sentenceView.setOnClickListener(new SentenceClickListener(0, this, sentenceView));
            return sentenceHolder;
        }

        public final class SentenceViewHolder extends RecyclerView.ViewHolder {
            public final SentenceView sentenceView;

            public SentenceViewHolder(SentenceView sentenceView) {
                super(sentenceView);
                this.sentenceView = sentenceView;
            }
        }
    }

    public interface ConversationListener {
        void onSentenceStateChanged(SentenceView sentenceView, int position);

        void onSentenceDetached(SentenceView child, int position);
    }
}
