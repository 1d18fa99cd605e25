/*
 * A vertical Android layout that shows one speaking-practice question: a blank-span prompt, an
 * optional list of tappable choice rows, and a text view that takes over from the prompt once a
 * spoken answer is graded. setQuestion has to run before anything else, because it stores the
 * question and builds the choice rows, each tagged with its Choice, which the two grading methods
 * later find with findViewWithTag. showResult and showSpeechResult both treat a score of 0.95 or
 * more as a match and return 0, 1 or 2. showText swaps the prompt for the result text, and
 * updateTextSize resizes every part and keeps the size for rows built later.
 */
package ir.caldenix.ui.lessonstory.view;

import android.content.Context;
import android.text.NoCopySpan;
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

import java.util.ArrayList;

import ir.caldenix.R;

import matching.AnswerMatcher;

import model.Blank;
import model.Choice;
import model.FontSize;
import model.Question;

import movement.LinkTouchMovementMethod;

import speech.SpeechResult;

import text.DiffHighlighter;
import text.HtmlText;

import util.TextChecks;

public class SpeakingQuestionView extends LinearLayout {

    public BlankSpanView<Question> blankSpanView;
    public TextView textView;
    public ViewGroup choicesContainer;
    public Question question;
    public Toast toast;
    /**
     * Read by setQuestion when sizing new choice rows and replaced by updateTextSize, so rows
     * built after a size change start at the new size.
     */
    public FontSize fontSize = FontSize.Normal;

    public SpeakingQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public SpeakingQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs from both constructors; the layout must be inflated before the findViewById calls below
     * can resolve the child views.
     */
    public final void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Clipping is turned off so children may draw past this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.story_item_padding);
        setPadding(0, padding, 0, padding);

        inflate(context, R.layout.view_speaking_question, this);
        blankSpanView = findViewById(R.id.blank_span_view);
        // The gravity is stored on the span view and also set directly on its inner text view when
        // that view already exists.
        blankSpanView.textGravity = Gravity.CENTER;
        if (blankSpanView.textView != null) {
            blankSpanView.textView.setGravity(Gravity.CENTER);
        }
        blankSpanView.blankStyle = BlankSpanView.Style.Underline;

        textView = findViewById(R.id.text);
        NoCopySpan.Concrete fromBelow = LinkTouchMovementMethod.FROM_BELOW;
        // Installs the shared movement method instance, so touches on spans in the result text are
        // handled by it.
        textView.setMovementMethod(LinkTouchMovementMethod.Holder.INSTANCE);

        choicesContainer = findViewById(R.id.choices_container);
    }

    public void setQuestion(Question question) {
        blankSpanView.setData(question);
        this.question = question;

        // Each new question resets the display to the prompt, with the result text hidden until a
        // grading method calls showText.
        blankSpanView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);

        if (question.hasChoices()) {

            choicesContainer.setVisibility(VISIBLE);

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (Choice choice : question.choices) {
                View view = layoutInflater.inflate(R.layout.item_choice_vertical, choicesContainer, false);
                ChoiceView choiceView = view.findViewById(R.id.choice_view);
                choiceView.setChoice(choice);
                // The Choice object is the tag, so the grading methods can find this row by
                // passing the same Choice to findViewWithTag.
                choiceView.setTag(choice);
                choiceView.setTextSize(fontSize.getTextSize(getContext()));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                choicesContainer.addView(view, params);

                // Selection is single-choice: selecting a row clears every other selected row,
                // while tapping the selected row clears it and leaves none selected.
                choiceView.setOnClickListener(v -> {
                    ChoiceView cv = (ChoiceView) v;
                    boolean newValue = !cv.isSelected();
                    if (newValue)
                        for (int i = 0; i < choicesContainer.getChildCount(); i++) {
                            // Each child is an inflated wrapper, so the ChoiceView is looked up
                            // inside it; children without one give null and are skipped.
                            ChoiceView c = choicesContainer.getChildAt(i).findViewById(R.id.choice_view);
                            if (c != null && c != cv && c.isSelected())
                                c.setSelected(false);
                        }
                    cv.setSelected(newValue);
                });

            }
        }
    }

    public final void updateTextSize(FontSize previousFontSize, FontSize fontSize) {
        // Comparing with pendingSpan means the blank view's text is only resized when the size
        // actually changes; the text view and choice rows are resized on every call.
        if (blankSpanView != null && blankSpanView.pendingSpan != fontSize) {
            blankSpanView.pendingSpan = fontSize;
            if (blankSpanView.textView != null && fontSize != null)
                blankSpanView.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        fontSize.getTextSize(blankSpanView.getContext()));
        }
        if (textView != null)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.getTextSize(getContext()));
        this.fontSize = fontSize;
        int size = fontSize.getTextSize(getContext());
        for (int i = 0; i < choicesContainer.getChildCount(); i++) {
            View childAt = choicesContainer.getChildAt(i);
            ChoiceView choiceView = childAt.findViewById(R.id.choice_view);
            choiceView.setTextSize(size);
        }
    }

    // Result type: 0 = not matched, 1 = matched a correct answer, 2 = matched a wrong choice
    public final int showResult(SpeechResult result) {
        // With similarity below 0.95 the result stays 0 (for example 0.94), whichever choice or
        // answer answerIndex points to.
        int resultType = 0;
        if (result.similarity >= 0.95f) {
            if (question.hasChoices()) {
                if (question.choices.get(result.answerIndex).correct)
                    resultType = 1;
                else
                    resultType = 2;
            } else
                resultType = 1;
        }

        if (question.hasChoices()) {
            ArrayList<Choice> choices = question.choices;
            for (int i = 0; i < choices.size(); i++) {
                ChoiceView choiceView = choicesContainer.findViewWithTag(choices.get(i));
                // The matched row is reset and marked selected so it shows its verdict; an
                // unmatched row shows the recognizer's HTML, or the choice text, in place of its
                // label; every other row is reset with setChoice.
                if (i == result.answerIndex) {
                    if (resultType != 0) {
                        choiceView.setChoice(choices.get(i));
                        choiceView.setSelected(true);
                        choiceView.showResult();
                    } else {
                        CharSequence de = (result.html != null ?
                                HtmlText.fromHtml(result.html, null) :
                                choices.get(i).text);
                        choiceView.getTextView().setText(de);
                    }
                } else
                    choiceView.setChoice(choices.get(i));
            }
        } else {
            if (result.html != null) {
                String de = result.html;
                // On a correct match the markup's similarity-matched class is renamed to
                // similarity-passed before it is parsed.
                if (resultType == 1)
                    de = de.replaceAll("similarity-matched", "similarity-passed");
                SpannableStringBuilder disabled = new SpannableStringBuilder(HtmlText.fromHtml(de, null));
                // Without choices, answerIndex indexes the question's answers rather than its
                // choices.
                String explanation = question.getAnswers()[result.answerIndex].explanation;
                if (TextChecks.hasText(explanation))
                    disabled.append("\n").append(explanation);
                showText(disabled);
            } else {
                CharSequence de = HtmlText.fromHtml(question.text, null);
                // With no result HTML the question text is only shown when the prompt has no
                // blanks; otherwise the text is empty and showText leaves the blank prompt
                // visible.
                showText(blankSpanView.hasBlanks() ? "" : de);
            }
        }

        return resultType;
    }

    /**
     * Unlike showResult, this scores the recognized tokens here with AnswerMatcher; a null match
     * counts as not matched, giving 0.
     */
    public final int showSpeechResult(String[] tokens) {
        if (question.hasChoices()) {
            Choice[] choices = question.choices.toArray(new Choice[0]);
            AnswerMatcher.Match<Choice> result = AnswerMatcher.findBestMatch(tokens, choices);
            int resultType = 0;
            if (result != null && result.score >= 0.95f) {
                if (result.item.correct)
                    resultType = 1;
                else resultType = 2;
            }

            for (Choice choice : choices) {
                ChoiceView choiceView = choicesContainer.findViewWithTag(choice);
                // Rows are matched to the best choice by equals, the same comparison
                // findViewWithTag uses.
                if (result != null && choice.equals(result.item)) {
                    if (resultType != 0) {
                        choiceView.setChoice(choice);
                        choiceView.setSelected(true);
                        choiceView.showResult();
                    } else {
                        CharSequence de = result.spokenText;
                        // The spoken text is highlighted against the choice's text, so the learner
                        // sees how the two differ.
                        choiceView.setText(DiffHighlighter.highlight(getContext(), de, result.item.text, true, false));
                    }
                } else
                    choiceView.setChoice(choice);
            }
            return resultType;
        } else {
            CharSequence de = HtmlText.fromHtml(question.text, null);
            AnswerMatcher.Match<Question.Answer> result = AnswerMatcher.findBestMatch(tokens, question.getAnswers());
            boolean correct = result != null && result.score >= 0.95f;
            // When the question has text and no blanks, the full question text is the diff target
            // instead of the matched answer.
            boolean bigAnswer = !TextUtils.isEmpty(de) && !blankSpanView.hasBlanks();
            // correct already implies a non-null result, so this branch runs exactly when any
            // match was found.
            if (correct || result != null) {
                String explanation = result.item.explanation;
                SpannableStringBuilder disabled = DiffHighlighter.highlight(getContext(),
                        correct ? result.item.text : result.spokenText,
                        bigAnswer ? de : result.item.text, bigAnswer, correct);
                if (TextChecks.hasText(explanation))
                    disabled.append("\n").append(explanation);
                showText(disabled);
            } else
                showText(bigAnswer ? de : "");

            // Without choices only 1 or 0 can be returned, never 2.
            return correct ? 1 : 0;
        }
    }

    public final void showText(CharSequence text) {
        // The blank prompt is hidden only when it has no blanks, so a prompt with blanks stays
        // above the result text.
        if (!blankSpanView.hasBlanks()) {
            blankSpanView.setVisibility(GONE);
        }
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    public final void showBlanks() {
        // Each blank is filled with its own stored answer; a prompt without blanks is left
        // unchanged.
        if (blankSpanView.hasBlanks())
            for (BlankSpanView.BlankSpan blankSpan : blankSpanView.blankSpans) {
                Blank span = blankSpan.blank;
                blankSpanView.fillBlank(span, span.answer);
            }
    }
}
