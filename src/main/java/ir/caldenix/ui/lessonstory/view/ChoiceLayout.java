/*
 * Scrollable container that shows Choice items as ChoiceView cards, either wrapped in a flex
 * layout or stacked vertically, and reacts to taps according to a ChoiceAction. The attribute
 * constructor reads the layout mode and action from XML, inflates the container through
 * inflateLayout and creates the choices list. setChoices and addChoice then inflate one card per
 * choice into choiceContainer, each tagged with its Choice. Taps go through ChoiceClickListener,
 * which collapses cards in REMOVE mode or toggles selection in SELECT mode and reports to the
 * ChoiceListener. checkAnswer, isSelectionComplete and getSelectedCount read state back from the
 * card views, not from the choices list.
 */
package ir.caldenix.ui.lessonstory.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

import ir.caldenix.R;
import model.Choice;
import model.ItemSize;
import story.ChoiceTouchListener;

public class ChoiceLayout extends ScrollView {
    public static final int NO_INDEX = 0;

    public ItemSize itemSize = ItemSize.Normal;
    /**
     * Set only by inflateLayout; createChoiceView reads it to pick the card layout and the
     * LayoutParams type, so it has to match the container that is currently inflated.
     */
    public LayoutMode layoutMode;
    public ChoiceAction choiceAction;
    /**
     * Read when each card is created, so a change affects only cards added afterwards; when true,
     * cards get a ChoiceTouchListener instead of clickListener.
     */
    public boolean touchMode = false;
    /**
     * Created only in the attribute constructor, as is choiceContainer; the Context-only
     * constructor leaves both null, so the methods that use them need the attribute constructor.
     */
    public ArrayList<Choice> choices;
    public ViewGroup choiceContainer;
    public TextView messageView;
    public final ChoiceClickListener clickListener = new ChoiceClickListener();
    public ChoiceListener choiceListener;

    public ChoiceLayout(Context context) {
        super(context);
    }

    public ChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChoiceLayout);
        LayoutMode layoutMode = LayoutMode.FLEX;
        try {
            // Attribute index 1 holds the layout mode as an ordinal; a value outside the enum,
            // e.g. 5, throws on the array access and is swallowed, keeping FLEX.
            layoutMode = LayoutMode.values()[a.getInt(1, layoutMode.ordinal())];
        } catch (Exception ignored) {
        }

        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        choiceAction = ChoiceAction.NO_ACTION;
        try {
            // Index 0 holds the choice action ordinal, with the same fallback, here to NO_ACTION,
            // on an out-of-range value.
            choiceAction = ChoiceAction.values()[a.getInt(0, choiceAction.ordinal())];
        } catch (Exception ignored) {
        }
        a.recycle();
        inflateLayout(layoutMode, Alignment.CENTER);

        choices = new ArrayList<>();
    }

    /**
     * A choice already in the list is not added twice; instead its card, possibly collapsed by a
     * REMOVE click to height 0 and invisible, gets wrap-content height and becomes visible again.
     */
    public final void addChoice(Choice choice) {
        if (!choices.contains(choice)) {
            choices.add(choice);
            createChoiceView(choice);
        } else {
            View view = choiceContainer.findViewWithTag(choice);
            if (view != null) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.setVisibility(View.VISIBLE);
                view.requestLayout();
            }
        }
    }

    public final void createChoiceView(Choice choice) {
        int layoutRes;
        if (layoutMode == LayoutMode.FLEX) {
            layoutRes = R.layout.view_choice_widget;
        } else {
            layoutRes = R.layout.view_choice_widget2;
        }
        // Inflated with this as parent only for layout parameters and not attached; the card is
        // added to choiceContainer below.
        ChoiceView view = (ChoiceView) LayoutInflater.from(getContext()).inflate(layoutRes, this, false);

        view.setChoice(choice);
        // The tag lets addChoice and the REMOVE click find this card again with findViewWithTag.
        view.setTag(choice);
        // Text size is taken from itemSize at creation time; setItemSize does not resize existing
        // cards.
        view.setTextSize(itemSize.getTextSize(getContext()));

        if (touchMode) {
            view.setClickable(true);
            view.setOnTouchListener(new ChoiceTouchListener(this));
        } else {
            view.setOnClickListener(clickListener);
        }
        switch (layoutMode) {
            case FLEX:
                choiceContainer.addView(view, new FlexboxLayout.LayoutParams());
                break;
            case VERTICAL:
                view.setMinEms(10);
                choiceContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
        }
    }

    /**
     * Calls showResult on every card, because &= evaluates its right side even after a false, so
     * all cards are locked and coloured; the result is true only if each card's selection matches
     * its correctness. Outside SELECT it returns false without touching the cards, and in SELECT
     * with no cards it returns true.
     */
    public final boolean checkAnswer() {
        boolean correct = false;
        if (choiceAction == ChoiceAction.SELECT) {
            correct = true;
            for (int i = 0; i < choiceContainer.getChildCount(); ++i) {
                ChoiceView view = (ChoiceView) choiceContainer.getChildAt(i);
                correct &= view.showResult();
            }
        }
        return correct;
    }

    public final void setFeedbackVisible(boolean visible) {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        choiceContainer.setEnabled(true);
    }

    /**
     * In select mode, checks whether as many choices are selected as there are correct choices.
     *
     * @return true if the selected count equals the correct count, false otherwise or outside select mode.
     */
    public final boolean isSelectionComplete() {
        // Compares counts only: with two correct choices, selecting one correct and one wrong
        // choice already counts as complete.
        boolean complete = false;
        if (choiceAction == ChoiceAction.SELECT) {
            int selectedCount = 0;
            int correctCount = 0;
            for (int i = 0; i < choiceContainer.getChildCount(); ++i) {
                ChoiceView view = (ChoiceView) choiceContainer.getChildAt(i);
                if (view.isSelected())
                    selectedCount++;
                if (view.getChoice().correct)
                    correctCount++;
            }
            complete = selectedCount == correctCount;
        }
        return complete;
    }

    public void setChoiceAction(ChoiceAction choiceAction) {
        this.choiceAction = choiceAction;
    }

    public void setOnChoiceEventListener(ChoiceListener listener) {
        this.choiceListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < choiceContainer.getChildCount(); ++i) {
            View view = choiceContainer.getChildAt(i);
            view.setEnabled(enabled);
        }
    }

    /**
     * Clears both the list and the cards before rebuilding, so repeated calls do not duplicate
     * cards.
     */
    public final void setChoices(ArrayList<Choice> choices) {
        this.choices.clear();
        choiceContainer.removeAllViews();
        this.choices.addAll(choices);
        for (Choice choice : choices) {
            createChoiceView(choice);
        }
    }

    public void setItemSize(ItemSize itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * When a container already exists, all children of this scroll view are removed, so the
     * existing cards are dropped while the choices list keeps its entries; cards are not recreated
     * here.
     */
    public final void inflateLayout(LayoutMode layoutMode, Alignment alignment) {
        if (choiceContainer != null) {
            removeAllViews();
        }
        this.layoutMode = layoutMode;
        int layoutRes;
        if (layoutMode == LayoutMode.FLEX) {
            layoutRes = R.layout.view_choice_layout;
        } else {
            layoutRes = R.layout.view_choice_layout2;
        }
        View.inflate(getContext(), layoutRes, this);
        // The container is looked up by the same id in either layout resource, as are the content
        // and message views.
        choiceContainer = findViewById(R.id.flexLayout);
        LinearLayout content = findViewById(R.id.content);
        switch (alignment) {
            case TOP:
                content.setGravity(Gravity.TOP);
                break;
            case CENTER:
                content.setGravity(Gravity.CENTER);
                break;
            case BOTTOM:
                content.setGravity(Gravity.BOTTOM);
                break;
        }
        messageView = findViewById(R.id.message);
    }

    public void setLayout(LayoutMode layoutMode) {
        inflateLayout(layoutMode, Alignment.CENTER);
    }

    /**
     * Finds the longest choice text, keeping the first one on ties because of the strict
     * comparison, then returns "Blank" when that text is longer than one character and "B"
     * otherwise, including when there are no choices.
     */
    public String getLongestChoice() {
        String answer = "";
        for (Choice choice : choices) {
            if (choice.text.length() > answer.length()) {
                answer = choice.text;
            }
        }
        if (answer.length() > 1) {
            answer = "Blank";
        } else {
            answer = "B";
        }
        return answer;
    }

    public int getSelectedCount() {
        int selectedCount = 0;
        for (int i = 0; i < choiceContainer.getChildCount(); ++i) {
            ChoiceView view = (ChoiceView) choiceContainer.getChildAt(i);
            if (view.isSelected())
                selectedCount++;

        }
        return selectedCount;
    }


    /**
     * Disables only the container view itself, because ViewGroup.setEnabled does not pass to the
     * cards, unlike this class's setEnabled override; setFeedbackVisible re-enables the container.
     */
    public final void showMessage(String message) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        choiceContainer.setEnabled(false);
    }

    public enum LayoutMode {
        FLEX, VERTICAL
    }

    public enum Alignment {
        TOP, CENTER, BOTTOM,
    }

    public enum ChoiceAction {
        NO_ACTION,
        REMOVE,
        SELECT
    }

    /**
     * Reads choiceAction at tap time, so setChoiceAction takes effect for existing cards at once.
     */
    private final class ChoiceClickListener implements OnClickListener {
        @Override
        public final void onClick(View view) {
            ChoiceView choiceView = (ChoiceView) view;
            Choice choice = choiceView.getChoice();
            switch (choiceAction) {
                case REMOVE:
                    // Looks the card up again by its Choice tag; height 0 plus requestLayout
                    // collapses it and INVISIBLE hides it, which addChoice undoes.
                    View anotherChoiceView = choiceContainer.findViewWithTag(choice);
                    if (anotherChoiceView != null) {
                        anotherChoiceView.getLayoutParams().height = 0;
                        anotherChoiceView.requestLayout();
                        anotherChoiceView.setVisibility(View.INVISIBLE);
                    }
                    if (choiceListener != null)
                        choiceListener.onChoiceRemoved(choice);
                    break;
                case SELECT:
                    // Toggling is ignored once the card is locked by showResult, but the listener
                    // is still notified.
                    choiceView.setSelected(!choiceView.isSelected());
                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(choice);
                        // onSelectionCountChanged fires only when the selected count equals the
                        // correct count, e.g. after the second pick when two choices are correct.
                        if (isSelectionComplete()) {
                            int count = getSelectedCount();
                            choiceListener.onSelectionCountChanged(count);
                        }
                    }
                    break;
                case NO_ACTION:
                    if (choiceListener != null) {
                        choiceListener.onChoiceSelected(choice);
                        // isSelectionComplete returns false outside SELECT, so in this branch only
                        // onChoiceSelected is delivered.
                        if (isSelectionComplete()) {
                            int count = getSelectedCount();
                            choiceListener.onSelectionCountChanged(count);
                        }
                    }
                    break;
            }
        }
    }

    public interface ChoiceListener {
        void onChoiceSelected(Choice choice);
        void onChoiceRemoved(Choice choice);
        void onSelectionCountChanged(int selectedItemCount);
    }
}
