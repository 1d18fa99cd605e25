/*
 * Shows a vertical, scrollable list of sentence views. Each view is built by a replaceable
 * factory, added to an inner LinearLayout and tagged with its sentence item. A shared inner
 * listener is installed on every view. It records which sentence view holds the selected blank and
 * clears the previous view's selection. In NEXT_ON_COMPLETE mode it appends the next item from
 * sentences after a blank is filled, then forwards each event to the outside listener.
 * scrollToUnfilled uses the recorded view to select the next unfilled blank and bring it into
 * view.
 */
package ir.caldenix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import app.core.data.model.lesson.exercise.sentence.SentenceItem;
import app.core.sentence.RevealMode;
import app.core.sentence.SentenceView;
import app.core.sentence.SentenceViewFactory;
import app.core.ui.text.span.BlankSpan;

import ir.caldenix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a view for rendering and managing a set of sentences.
 *
 * @param <T> The type of the contained sentences.
 */
public class SentenceLayout<T extends SentenceItem> extends ScrollView {
    public boolean editable = false;
    /**
     * Total vertical gap in pixels between neighbouring sentence views; addBlank gives each view
     * half of it above and half below.
     */
    public int spacing;
    /**
     * Applied both to each new sentence view and to its layout params; read from contentAlignment,
     * 0 when absent.
     */
    public int gravity;
    /**
     * Decides whether the next sentence is appended only after a blank is filled; defaults to
     * ALL_IN_ONCE.
     */
    public RevealMode revealMode;
    public OnAnswerCheckedListener checkAnswerListener;
    /**
     * The sentence view that last reported a selected blank; scrollToUnfilled resumes from it and
     * onBlankFilled finds the next item from its tag.
     */
    public SentenceView currentBlank;
    /**
     * Installed on every view by addBlank; it does its own bookkeeping first and then forwards
     * each event to blankSpanListener when one is set.
     */
    public SentenceView.BlankSpanListener blankListener = new SentenceView.BlankSpanListener() {
        @Override
        public void onBlankFilled(SentenceView blankSpan, BlankSpan span, String text) {

            if (revealMode == RevealMode.NEXT_ON_COMPLETE) {
                SentenceView currentBlank = SentenceLayout.this.currentBlank;
                // Tags are the sentence items, so the next item is one index further on: a current
                // sentence at index 2 of 5 selects item 3. When no item matches, indexOf gives -1
                // and item 0 is chosen.
                int index = sentences.indexOf(currentBlank.getTag()) + 1;
                if (index < sentences.size()) {
                    T nextSentence = sentences.get(index);
                    // The next item is added only if no child already carries it as a tag, so
                    // filling another blank of the same sentence adds nothing twice.
                    if (SentenceLayout.this.container.findViewWithTag(nextSentence) == null) {
                        addBlank(nextSentence, blankText);
                    }

                }
            }
            if (blankSpanListener != null) {
                blankSpanListener.onBlankFilled(blankSpan, span, text);
            }
        }

        @Override
        public void onBlankSelected(SentenceView span, BlankSpan reply) {
            boolean hasFinished = editable;
            // Only the previous sentence view's blanks are deselected, and only when the selection
            // moved to a different view.
            if (currentBlank != null && currentBlank != span) {
                for (Object blank : currentBlank.blanks) {
                    ((SentenceView.Blank) blank).deselect();
                }
            }
            currentBlank = span;
            if (blankSpanListener != null) {
                blankSpanListener.onBlankSelected(span, reply);
            }

        }

        @Override
        public void onBlankTextChanged(SentenceView blankSpan, BlankSpan span, String text) {
            if (blankSpanListener != null) {
                blankSpanListener.onBlankTextChanged(blankSpan, span, text);
            }
        }
    };
    public SentenceView.BlankSpanListener blankSpanListener;
    /**
     * Items in display order, filled by callers. scrollToUnfilled uses an item's index here as its
     * child index in container, so children must be added in this order.
     */
    public List<T> sentences;
    public String blankText;
    /**
     * Inflated vertical LinearLayout that holds every sentence view and is what this ScrollView
     * scrolls.
     */
    public LinearLayout container;


    public SentenceLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SentenceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }


    /**
     * Builds each sentence view; set a different one through setSentenceViewFactory before the
     * first addBlank to use another SentenceView type.
     */
    public SentenceViewFactory<T> sentenceViewFactory =
        new SentenceViewFactory<T>() {
            @Override
            public SentenceView<T> create(Context context) {
                return new SentenceView<T>(context);
            }
        };

    /**
     * Creates a sentence view, appends it at the end of container, wires the shared listener and
     * tag, and returns it. It needs container, which both constructors set up through
     * initAttributes.
     */
    public final SentenceView addBlank(T sentence, String blankText) {

        SentenceView<T> blank = sentenceViewFactory.create(getContext());
        blank.setGravity(gravity);
        blank.setBlankText(blankText);

        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = gravity;
        // Integer halving: spacing 16 gives 8 above and 8 below, so neighbours end 16 apart; an
        // odd 15 gives 7 each, 14 in total.
        int span = spacing / 2;
        params.setMargins(0, span, 0, span);
        container.addView(blank, params);
        blank.setBlankSpanListener(blankListener);
        // The tag is how onBlankFilled and scrollToUnfilled map a view back to its index in
        // sentences.
        blank.setTag(sentence);
        blank.setData(sentence);
        return blank;
    }

    /**
     * Selects the first unfilled blank and scrolls to its sentence view if that view isn't shown.
     * It returns whether a blank was selected. With scrollToTop false, the search starts at the
     * current sentence's focused blank and, if nothing is found, repeats once from the top. A
     * fully filled list therefore returns false after two passes.
     */
    public final boolean scrollToUnfilled(boolean scrollToTop) {


        int i = 0;
        boolean checkAll = true;
        if (!scrollToTop && currentBlank != null) {
            // The index comes from sentences but is used below as a container child index.
            i = sentences.indexOf(currentBlank.getTag());
            checkAll = false;
        }

        for (; i < container.getChildCount(); i++) {
            SentenceView blank = (SentenceView)
                container.getChildAt(i);

            // True once an unfilled blank in this sentence has been selected.
            boolean hasFilledBlank = false;
            synchronized (blank) {

                // Only the first sentence examined resumes from its focused blank. Later ones are
                // searched from their first blank, since checkAll is set after each pass. An
                // index of -1 is clamped to 0.
                if (blank.focusedBlank != null && !checkAll) {
                    int index = blank.blanks.indexOf(blank.focusedBlank);
                    index = Math.max(index, 0);
                    for (int j = index; j < blank.blanks.size(); j++) {
                        SentenceView.Blank b = (SentenceView.Blank) blank.blanks.get(j);
                        if (!b.isFilled()) {
                            b.select();
                            hasFilledBlank = true;
                            break;
                        }
                    }
                } else {
                    for (Object item : blank.blanks) {
                        SentenceView.Blank b = (SentenceView.Blank) item;
                        if (!b.isFilled()) {
                            b.select();
                            hasFilledBlank = true;
                            break;
                        }
                    }
                }
            }

            if (hasFilledBlank) {
                boolean isVisible;
                // When ViewCompat.I returns false, the view counts as not visible and is scrolled
                // to.
                if (ViewCompat.I(blank)) {

                    isVisible = true;
                    View view = blank;
                    // Walks up through each View ancestor. Any one that isn't VISIBLE marks the
                    // sentence hidden, and the walk stops at the first parent that isn't a View.
                    while (view != null) {

                        if (view.getVisibility() != View.VISIBLE) {
                            isVisible = false;
                            break;
                        } else {
                            ViewParent parent = view.getParent();
                            if (parent instanceof View)
                                view = (View) parent;
                            else
                                break;
                        }
                    }
                    // With all ancestors visible, the view still counts as shown only if some part
                    // of it lies inside the visible area.
                    if (isVisible)
                        isVisible = blank.getLocalVisibleRect(new Rect());

                } else {
                    isVisible = false;
                }
                if (!isVisible) {
                    // getTop is the offset within container; a view already on screen is left
                    // where it is.
                    smoothScrollTo(0, blank.getTop());
                }
                return true;
            }
            // Every later sentence is searched from its first blank, whatever its focused blank.
            checkAll = true;
        }
        if (!scrollToTop)
            return scrollToUnfilled(true);
        return false;
    }


    /**
     * Continues from the current sentence, wrapping to the top once when nothing unfilled is left
     * below.
     */
    public boolean scrollToNextUnfilled() {
        return scrollToUnfilled(false);
    }

    /**
     * Both constructors call this. A view built from a context alone passes no attributes, so
     * the defaults apply.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // Attaches the layout to this ScrollView and looks up container, which addBlank needs.
        View.inflate(context, R.layout.view_sentence_container, this);
        container =  findViewById(R.id.sentence_container);
        container.setOrientation(LinearLayout.VERTICAL);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SentenceLayout);

        // The defaults are set before the try so they stay in effect if reading the attributes
        // throws.
        revealMode = RevealMode.ALL_IN_ONCE;
        spacing = getResources().getDimensionPixelSize(R.dimen.view_sentence_list_vertical_space_dafualt);
        try {
            // The attribute is used as an ordinal into RevealMode.values(); 0, also the default,
            // picks the first constant. An out-of-range value throws inside the try, and the empty
            // catch then skips the remaining attributes, leaving spacing, gravity and dividers at
            // their defaults.
            revealMode = RevealMode.values()[arr.getInt(R.styleable.SentenceLayout_revealMode, 0)];
            spacing = arr.getDimensionPixelSize(R.styleable.SentenceLayout_verticalSpace, spacing);
            gravity = arr.getInt(R.styleable.SentenceLayout_contentAlignment, 0);
            int showDivider = arr.getInt(R.styleable.SentenceLayout_showDivider, 0);
            // Dividers are set up only for a positive value, which is passed on as LinearLayout's
            // show-divider flags together with the drawable and padding.
            if (showDivider > 0) {
                container.setShowDividers(showDivider);
                Drawable divider = arr.getDrawable(R.styleable.SentenceLayout_dividerDrawable);
                container.setDividerDrawable(divider);
                container.setDividerPadding(arr.getDimensionPixelSize(R.styleable.SentenceLayout_dividerPadding, 0));
            }
        } catch (Exception e) {
        }
        arr.recycle();
        // Starts empty on every construction; callers add items before using addBlank or the
        // scroll methods.
        this.sentences = new ArrayList<>();
        // Clipping is turned off on both this view and container so sentence views may draw beyond
        // their bounds.
        setClipChildren(false);
        setClipToPadding(false);

        container.setClipChildren(false);
        container.setClipToPadding(false);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Reports this view as a full text editor, asking the IME for a plain text keyboard with a
        // Next action key and no custom action label.
        final InputConnection ic = new BaseInputConnection(this, true);
        outAttrs.actionLabel = null;
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_NEXT;
        return ic;
    }

    public void setBlankSpanListener(SentenceView.BlankSpanListener blankSpanListener) {
        this.blankSpanListener = blankSpanListener;
    }

    public void setBlankText(String blankText) {
        this.blankText = blankText;
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnCheckAnswerListener(OnAnswerCheckedListener onCheckAnswerListener) {
        this.checkAnswerListener = onCheckAnswerListener;
    }

    public void setSentenceViewFactory(SentenceViewFactory<T> sentenceViewFactory) {
        this.sentenceViewFactory = sentenceViewFactory;
    }


    /**
     * Callback stored by setOnCheckAnswerListener, carrying a count of correct answers out of a
     * total.
     */
    public interface OnAnswerCheckedListener {
        void onAnswerChecked(int correctCount, int totalCount);
    }


}
