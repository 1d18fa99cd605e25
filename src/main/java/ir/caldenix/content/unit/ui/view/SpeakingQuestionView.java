/*
 * Presents a spoken-answer question. setQuestion shows the question in a text view that can hold
 * blanks and, when the question has choices, adds one card per choice tagged with its Choice. A
 * recognition outcome is then graded either by applyResult, which takes a ready RecognitionResult,
 * or by checkAnswer, which matches raw spoken strings itself. Both use a 0.95 score threshold and
 * return 0 for no accepted match, 1 for correct and 2 for an accepted but incorrect choice.
 * Grading either marks the matched choice card or puts the marked answer and its translation into
 * the prompt view through showText.
 */
package ir.caldenix.content.unit.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Objects;

import click.CardClickListener;
import format.AnswerSpanBuilder;
import html.HtmlFormatter;
import matching.SimilarityMatcher;
import model.Choice;
import model.Question;
import settings.TextSizeLevel;
import speech.RecognitionResult;
import strings.StringChecks;
import text.LinkMovementHelper;
import textsize.TextSizeUtil;

public class SpeakingQuestionView extends LinearLayout {

    public BlankTextView<Question> blankView;

    public TextView promptView;

    public ViewGroup choiceContainer;

    public Question question;

    public Toast toast;

    /**
     * Size given to each choice view created in setQuestion; setTextSizes updates it.
     */
    public int choiceTextSize;

    public SpeakingQuestionView(Context context) {
        super(context);
        init(context);
    }

    public SpeakingQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Lets children such as the choice cards draw outside their own bounds and outside this
        // layout's padding.
        setClipChildren(false);
        setClipToPadding(false);
        int padding = context.getResources().getDimensionPixelSize(2131166120);
        setPadding(0, padding, 0, padding);

        inflate(context, 2131558797, this);

        blankView = findViewById(2131362932);
        blankView.textGravity = Gravity.CENTER;
        // The inner text view can be null, so its gravity is only set when it exists.
        TextView blankTextView = blankView.textView;
        if (blankTextView != null)
            blankTextView.setGravity(Gravity.CENTER);
        blankView.blankStyle = BlankTextView.BlankStyle.Underline;

        promptView = findViewById(2131363087);
        promptView.setMovementMethod(LinkMovementHelper.Holder.INSTANCE);

        choiceContainer = findViewById(2131362147);
        // Default choice size until setTextSizes replaces it.
        choiceTextSize = TextSizeUtil.sizeFor(TextSizeLevel.NORMAL, context);
    }

    /**
     * Applies result to the question pane and displays the result
     */
    public final int applyResult(final RecognitionResult result) {
        // Stays 0 unless the score reaches 0.95. For example, 0.97 with a choice at index 1 that
        // is not correct gives 2, while 0.90 gives 0 whatever the index.
        int outcome = 0;

        if (result.score >= 0.95F) {
            // result.index must be a valid choice index here. Without choices, any accepted score
            // counts as correct.
            if (question.hasChoices()) {
                Choice choice = question.choices.get(result.index);
                outcome = choice.correct ? 1 : 2;
            } else {
                outcome = 1;
            }
        }

        // Each card is found through the Choice tag set in setQuestion.
        if (question.hasChoices()) {
            for (int i = 0; i < question.choices.size(); i++) {
                ChoiceView choiceView = choiceContainer.findViewWithTag(question.choices.get(i));
                if (i == result.index) {
                    // An accepted match selects the card and lets it show whether it is correct.
                    // Otherwise the card only shows the recognized text, or its choice text when
                    // none was given.
                    if (outcome != 0) {
                        choiceView.setChoice(question.choices.get(i));
                        choiceView.setSelected(true);
                        choiceView.checkAnswer();
                    } else {
                        TextView textView = choiceView.getTextView();
                        textView.setText(result.text != null ? HtmlFormatter.fromHtml(result.text, null) : question.choices.get(i).text);
                    }
                } else {
                    // Cards that were not spoken are reset to their plain choice.
                    choiceView.setChoice(question.choices.get(i));
                }
            }
        } else {
            if (result.text != null) {
                String text = result.text;
                // For a correct answer the marker string in the HTML is swapped before formatting,
                // so passed and merely matched results format differently.
                if (outcome == 1) text = text.replaceAll("similarity-matched", "similarity-passed");
                SpannableStringBuilder bold = new SpannableStringBuilder(HtmlFormatter.fromHtml(text, null));
                // result.index indexes the question's segments here and must be in range.
                String translation = question.segments()[result.index].translation;
                if (StringChecks.hasText(translation))
                    bold.append("\n").append(translation);
                showText(bold);
            } else {
                // With no recognized text this shows the question text, or nothing when the blank
                // view still displays blanks.
                CharSequence text = HtmlFormatter.fromHtml(question.text, null);
                showText(blankView.hasBlanks() ? "" : text);
            }
        }

        return outcome;
    }

    /**
     * Checks array of spoken answers against correct answer or choices
     */
    public final int checkAnswer(final String[] spoken) {
        // Same outcome codes as applyResult, but the match is computed here from all spoken
        // alternatives.
        int outcome = 0;
        boolean displaySentence = false;

        if (question.hasChoices()) {
            Choice[] choices = question.choices.toArray(new Choice[0]);
            // result is null when nothing matched, and each use below checks for that.
            SimilarityMatcher.MatchResult result = SimilarityMatcher.match(spoken, choices);

            if (result != null && result.score >= 0.95F) {
                outcome = ((Choice) result.target).correct ? 1 : 2;
            }

            for (Choice choice : choices) {
                ChoiceView choiceView = choiceContainer.findViewWithTag(choice);
                if (result != null && choice.equals(result.target)) {
                    if (outcome != 0) {
                        choiceView.setChoice(choice);
                        choiceView.setSelected(true);
                        choiceView.checkAnswer();
                    } else {
                        // Below the threshold, the matched card shows the spoken text set against
                        // its own text, built by AnswerSpanBuilder.
                        choiceView.setText(AnswerSpanBuilder.build(getContext(), result.spoken, ((Choice) result.target).text, true, false));
                    }
                } else {
                    choiceView.setChoice(choice);
                }
            }
        } else {

            CharSequence text = HtmlFormatter.fromHtml(question.text, null);
            SimilarityMatcher.MatchResult result = SimilarityMatcher.match(spoken, question.segments());

            if (result != null && result.score >= 0.95F) {
                outcome = 1;
            }

            // The full sentence is shown only when the question has text and no blanks; otherwise
            // only the matched segment is shown.
            displaySentence = !TextUtils.isEmpty(text) && !blankView.hasBlanks();

            // A nonzero outcome implies a match, so this branch runs whenever result is not null.
            // For a correct match with displaySentence true, AnswerSpanBuilder gets the segment
            // text and the whole sentence; for a weak match it gets what was spoken in place of
            // the segment text.
            if (outcome != 0 || result != null) {
                Question.Segment target = (Question.Segment) result.target;
                SpannableStringBuilder bold = AnswerSpanBuilder.build(
                        getContext(), (outcome == 1 ? target.text : result.spoken),
                        (!displaySentence ? target.text : text),
                        displaySentence, (outcome == 1));
                String translation = target.translation;
                if (StringChecks.hasText(translation)) {
                    bold.append("\n").append(translation);
                }
                showText(bold);
            } else {
                // Reached only when no segment matched at all.
                showText(displaySentence ? text : "");
            }
        }

        return outcome;
    }

    /**
     * Shows the given text in the prompt view and hides the blank view when it has no blanks
     */
    public final void showText(CharSequence text) {
        // When blanks exist, the blank view stays visible together with the prompt.
        if (!blankView.hasBlanks())
            blankView.setVisibility(View.GONE);

        promptView.setVisibility(View.VISIBLE);
        promptView.setText(text);
    }

    /**
     * Refresh any blanks
     */
    public final void refreshBlanks() {
        // Passes each span's own answer back to fillBlank, so every blank is filled again from its
        // span data.
        if (blankView.hasBlanks()) {
            for (BlankTextView.BlankSpan span : blankView.spans) {
                blankView.fillBlank(span.span, span.span.answer);
            }
        }
    }

    public void setQuestion(Question question) {
        // The blank view gets the question before the field is set. The prompt view stays hidden
        // until a result is shown.
        blankView.setData(question);

        this.question = question;

        blankView.setVisibility(View.VISIBLE);
        promptView.setVisibility(View.GONE);

        if (question.hasChoices()) {
            choiceContainer.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (Choice choice : question.choices) {
                // Cards are inflated without attaching and added with full-width parameters. The
                // ChoiceView inside each card is tagged with its Choice so that grading can find
                // it.
                View cardView = layoutInflater.inflate(2131558795, choiceContainer, false);
                ChoiceView choiceView = cardView.findViewById(2131363095);
                choiceView.setChoice(choice);
                choiceView.setTag(choice);
                choiceView.setTextSize(choiceTextSize);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                choiceContainer.addView(cardView, layoutParams);

                choiceView.setOnClickListener(new CardClickListener(this, 10));
            }
        }
    }

    /**
     * The question views take the question size in pixels. The blank view is updated only when the
     * size differs from the one it has stored.
     */
    public final void setTextSizes(int questionTextSize, int choiceTextSize) {
        if (blankView != null) {
            Integer size = questionTextSize;
            if (!Objects.equals(blankView.textSize, size)) {
                blankView.textSize = size;
                AppCompatTextView blankTextView = blankView.textView;
                if (blankTextView != null) {
                    blankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionTextSize);
                }
            }
        }

        if (promptView != null) {
            promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, questionTextSize);
        }

        // Stored so that cards created later in setQuestion use the new size.
        this.choiceTextSize = choiceTextSize;

        // Each container child is a card, so the ChoiceView is looked up inside it.
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            ((ChoiceView) choiceContainer.getChildAt(i).findViewById(2131363095)).setTextSize(choiceTextSize);
        }
    }
}
