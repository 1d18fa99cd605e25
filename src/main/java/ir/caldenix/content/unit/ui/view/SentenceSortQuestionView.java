/*
 * Builds an answer out of choices. addChoice appends a choice to the list and a ChoiceView to the
 * flexbox in the same order, removeChoice takes both out, and each change reaches the SortListener
 * along with the live list. setQuestion resets the prompt and empties the answer. showResult then
 * covers the choice area with the question's segments and their translations. The mode field adds
 * an extra drawable state for styling, and in mode 2 it also puts the joined sentence at the top
 * of the result.
 */
package ir.caldenix.content.unit.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import colors.ColorResolver;
import html.HtmlFormatter;
import model.Choice;
import model.Question;
import strings.StringChecks;
import style.SpanMarker;
import text.LinkMovementHelper;
import touch.ChoiceDragListener;
import utils.ResourceColors;

public class SentenceSortQuestionView extends ScrollView {
    // region Styleable
    public static final int[] STATE_SENTENCE_MODE = {
            2130970007
    };

    public static final int[] STATE_SINGLE_ROW = {
            2130970013
    };
    // endregion

    // region Fields
    public ArrayList<Choice> choices;
    public Question question;
    public SortListener listener;
    /**
     * 0 is the plain mode. 1 and 2 add the single-row and sentence drawable states in
     * onCreateDrawableState, and 2 also starts the result with the joined sentence.
     */
    public int mode = 0;
    /**
     * Null keeps the size set by the choice layout; otherwise the size is applied to each choice
     * view created after it is set.
     */
    public Integer textSize;
    public TextView promptView;
    public FlexboxLayout choiceContainer;
    public TextView resultView;
    public final ChoiceClickListener clickListener = new ChoiceClickListener();
    // endregion

    public SentenceSortQuestionView(Context context) {
        super(context);
        init(context);
    }

    public SentenceSortQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        // Inflating with this as root attaches the layout, so the lookups below search inside it.
        inflate(context, 2131558777, this);

        promptView = findViewById(2131363155);
        ViewGroup container = findViewById(2131361944);
        choiceContainer = findViewById(2131362145);
        resultView = findViewById(2131363087);

        promptView.setMovementMethod(LinkMovementHelper.Holder.INSTANCE);
        resultView.setMovementMethod(LinkMovementHelper.Holder.INSTANCE);

        // Must exist before getMinHeight runs, because that method adds and removes a sample
        // choice through this list.
        choices = new ArrayList<>();

        // Keeps the container at least one row of choices high.
        container.setMinimumHeight(getMinHeight());
        // Keeps the container at least two thirds of the screen width wide.
        container.setMinimumWidth((ResourceColors.screenSize(getContext()).x * 2) / 3);

        requestLayout();
    }

    public Question getQuestion() {
        return question;
    }

    /**
     * question.text goes through the HTML formatter. An empty result hides the prompt with GONE so
     * that it takes no space.
     */
    public final void setQuestion(Question question) {
        this.question = question;

        SpannableStringBuilder spannedText = HtmlFormatter.fromHtml(question.text, null);

        if (!StringChecks.isEmpty(spannedText)) {
            promptView.setText(spannedText);
            promptView.setVisibility(View.VISIBLE);
        } else {
            promptView.setVisibility(View.GONE);
        }

        // Any answer collected earlier is discarded, and the listener, if set, is told with the
        // now empty list.
        choices.clear();
        choiceContainer.removeAllViews();

        if (listener != null)
            listener.onChoicesChanged(this, choices);
    }

    public List<Choice> getChoices() {
        return choices;
    }

    /**
     * Ignored while the view is disabled or when an equal choice is already present. Each choice
     * therefore appears at most once, and the listener hears nothing in those cases.
     */
    public final void addChoice(Choice choice) {
        if (!isEnabled())
            return;

        if (choices.contains(choice))
            return;

        choices.add(choice);

        // Inflated without attaching so that choiceContainer can add it. The tag set below is what
        // removeChoice uses to find this view again.
        ChoiceView choiceText = (ChoiceView) LayoutInflater.from(getContext())
                .inflate(2131558493, this, false);
        choiceText.setChoice(choice);
        choiceText.setTag(choice);

        if (textSize != null)
            choiceText.setTextSize(textSize);

        choiceText.setOnTouchListener(new ChoiceDragListener(this));

        choiceContainer.addView(choiceText);

        if (listener != null)
            listener.onChoicesChanged(this, choices);
    }

    public final void removeChoice(Choice choice) {
        // Removing a choice that is absent leaves the list and container unchanged but still
        // notifies the listener.
        choices.remove(choice);

        View selectedView = choiceContainer.findViewWithTag(choice);
        if (selectedView != null)
            choiceContainer.removeView(selectedView);

        if (listener != null)
            listener.onChoicesChanged(this, choices);
    }

    /**
     * Detaches click handling from every choice view now in the container; views added later keep
     * whatever listener they get.
     */
    public final void clearClickListeners() {
        for (int position = 0; position < choiceContainer.getChildCount(); position++) {
            choiceContainer.getChildAt(position).setOnClickListener(null);
        }
    }

    /**
     * Needs question to be set. When sharedTranslation is true, segmentArray must hold at least
     * one element, since its first translation is read.
     */
    public final void showResult() {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Joins the choices with spaces, except that a one-character choice after the first is
        // attached to the one before it: "We", "are", "." gives "We are.". The whole sentence is
        // wrapped in a SpanMarker and ends with a newline.
        if (mode == 2) {
            for (int i = 0; i < choices.size(); i++) {
                if ((i > 0) && (choices.get(i).text.length() != 1))
                    builder.append(" ");
                builder.append(choices.get(i).text);
            }
            builder.setSpan(new SpanMarker(getContext()), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("\n");
        }

        // Each segment in bold and colored, followed by its translation or, when shared, one translation at the end.
        Context context = getContext();
        SpannableStringBuilder segmentsText = new SpannableStringBuilder();
        // Two segments a and b translated x and y yield a, x, b, y on separate lines, with a and b
        // bold and colored. With sharedTranslation the output is a, b and then only x, the first
        // segment's translation.
        for (Question.Segment segment : question.segmentArray) {
            if (segmentsText.length() > 0)
                segmentsText.append("\n");
            int start = segmentsText.length();
            segmentsText.append(segment.text);
            segmentsText.setSpan(new ForegroundColorSpan(ColorResolver.getColor(context, 2131100813)), start, segmentsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            segmentsText.setSpan(new StyleSpan(Typeface.BOLD), start, segmentsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!question.sharedTranslation && StringChecks.hasText(segment.translation)) {
                if (segmentsText.length() > 0)
                    segmentsText.append("\n");
                segmentsText.append(segment.translation);
            }
        }
        if (question.sharedTranslation && StringChecks.hasText(question.segmentArray[0].translation)) {
            if (segmentsText.length() > 0)
                segmentsText.append("\n");
            segmentsText.append(question.segmentArray[0].translation);
        }

        builder.append(segmentsText);

        resultView.setText(builder);

        resultView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the choice area's space, so the layout does not shrink
        // when the result appears.
        choiceContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Measures the container while it holds one sample choice, using unspecified measure specs, so
     * the height equals one row of choices. The sample is removed again before returning. Runs
     * during init, before any listener can be set.
     */
    private int getMinHeight() {
        Choice sampleChoice = new Choice();
        sampleChoice.text = "A";
        addChoice(sampleChoice);

        choiceContainer.measure(0, 0);
        int height = choiceContainer.getMeasuredHeight();

        removeChoice(sampleChoice);
        return height;
    }

    // region Overrides
    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // Requests extra slots so that mergeDrawableStates has room to append the mode's state;
        // modes other than 1 and 2 add nothing.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 2);

        switch (mode) {
            case 1:
                mergeDrawableStates(drawableState, STATE_SINGLE_ROW);
                break;
            case 2:
                mergeDrawableStates(drawableState, STATE_SENTENCE_MODE);
                break;
            default:
                break;
        }

        return drawableState;
    }
    // endregion

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        // Redraws this view so that drawables depending on the merged mode state show the change.
        invalidate();
    }

    // region Listeners
    public void setTextColor(@ColorInt int color) {
        // Every child is cast to ChoiceView, which holds as long as children are only added
        // through addChoice.
        for (int position = 0; position < choiceContainer.getChildCount(); position++) {
            ((ChoiceView) choiceContainer.getChildAt(position))
                    .setTextColor(color);
        }
    }

    /**
     * Both callbacks receive the view's own list rather than a copy, so it reflects any later
     * changes.
     */
    public interface SortListener {
        void onChoiceSelected(Choice choice);

        void onChoicesChanged(SentenceSortQuestionView questionView, ArrayList<Choice> choices);
    }

    private class ChoiceClickListener implements OnClickListener {
        @Override
        public final void onClick(View view) {
            // A click removes the tapped choice from the answer. The listener gets
            // onChoiceSelected, and onChoicesChanged twice: once from removeChoice and once below.
            ChoiceView selectedChoiceView = (ChoiceView) view;
            Choice selectedChoice = selectedChoiceView.getChoice();

            removeChoice(selectedChoice);

            if (listener != null) {
                listener.onChoiceSelected(selectedChoice);
                listener.onChoicesChanged(SentenceSortQuestionView.this, choices);
            }
        }
    }
    // endregion
}
