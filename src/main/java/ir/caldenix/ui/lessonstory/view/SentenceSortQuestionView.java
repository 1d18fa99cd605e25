/*
 * Shows a sentence-sorting question: a prompt parsed from markup and, in a flexbox, ChoiceViews
 * for the choices the learner places. The choices list mirrors the child views, and each view is
 * tagged with its Choice so removeChoice can find it. The listener hears about each change to the
 * list. After checking, updateText replaces the choice area with the correct answers, led by the
 * learner's own order when the state is wrong. The state field selects the extra drawable state: 1
 * means correct and 2 means wrong.
 */
package ir.caldenix.ui.lessonstory.view;

import markup.MarkupParser;

import sentence.ChoiceTouchListener;

import device.DisplayUtils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import ir.caldenix.R;
import model.Choice;
import model.ItemSize;
import model.Question;
import movement.ClickableMovementMethod;
import res.ResourceCompat;
import spans.WrongAnswerSpan;
import strings.StringUtils;

public class SentenceSortQuestionView extends ScrollView {
	public static final int[] CORRECT_STATE_SET = new int[]{R.attr.state_correct};
	public static final int[] WRONG_STATE_SET = new int[]{R.attr.state_wrong};
	public SentenceSortListener listener;
	public int state = 0;
	public ArrayList<Choice> choices;
	public Question question;
	public TextView promptView;
	public FlexboxLayout choiceContainer;
	public TextView answerView;

	public List<Choice> getChoices() {
		return choices;
	}


	public Question getQuestion() {
		return question;
	}

	public ItemSize textSizer;

	public SentenceSortQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SentenceSortQuestionView(Context context) {
		super(context);
		init(context);
	}

	// height of the choice container holding a single one-letter choice
	private int getMinHeight() {
		// Adds a temporary one-letter choice and measures the container with unspecified specs,
		// then removes the choice. It runs from init, before any listener is set.
		Choice choice = new Choice();
		choice.text = "A";
		addChoice(choice);
		choiceContainer.measure(0, 0);
		int minHeight = choiceContainer.getMeasuredHeight();
		removeChoice(choice);
		return minHeight;

	}


	public final void init(Context context) {
		inflate(context, R.layout.sentence_sort_question_view, SentenceSortQuestionView.this);
		promptView = findViewById(R.id.prompt);
		ViewGroup answerContainer = findViewById(R.id.answer_container);
		choiceContainer = findViewById(R.id.choice_container);
		answerView = findViewById(R.id.answer);
		promptView.setMovementMethod(ClickableMovementMethod.Holder.INSTANCE);
		answerView.setMovementMethod(ClickableMovementMethod.Holder.INSTANCE);
		choices = new ArrayList<>();
		answerContainer.setMinimumHeight(getMinHeight());
		// Example: a screen 1080 px wide gives a minimum width of 720 px.
		answerContainer.setMinimumWidth((2 * DisplayUtils.getScreenSize(getContext()).x) / 3);
		requestLayout();
	}

	/**
	 * Ignored while disabled, or when an equal choice is already present.
	 */
	public final void addChoice(Choice choice) {
		if ((!isEnabled())) {
			return;
		}
		if (choices.contains(choice)) {
			return;
		}
		choices.add(choice);
		ChoiceView choiceView = (ChoiceView) LayoutInflater.from(getContext()).inflate(R.layout.choice_view, SentenceSortQuestionView.this, false);
		choiceView.setChoice(choice);
		choiceView.setTag(choice);
		// The answer sizer from setTextSizes applies only to choice views created after it was
		// set.
		if (textSizer != null)
			choiceView.setTextSize(textSizer.getTextSize(getContext()));
		choiceView.setOnTouchListener(new ChoiceTouchListener(this));
		choiceContainer.addView(choiceView);
		if (listener != null) {
			listener.onChoicesChanged(choices);
		}
	}

	/**
	 * Detaches the click listeners from every choice view currently in the container.
	 */
	public final void clearChoiceClicks() {
		for (int i = 0; i < choiceContainer.getChildCount(); i++) {
			choiceContainer.getChildAt(i).setOnClickListener(null);
		}
	}

	public final View.OnClickListener onChoiceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View selectedView) {
			Choice choice = ((ChoiceView) selectedView).getChoice();
			removeChoice(choice);
			if (listener != null) {
				listener.onChoiceSelected(choice);
				listener.onChoicesChanged(choices);
			}
		}
	};

	public final void removeChoice(Choice choice) {
		choices.remove(choice);
		View view = choiceContainer.findViewWithTag(choice);
		if (view != null) {
			choiceContainer.removeView(view);
		}
		if (listener != null) {
			listener.onChoicesChanged(choices);
		}
	}

	@Override
	public final void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	/**
	 * The prompt and the answer use the first sizer in pixels; the second is kept for later choice
	 * views.
	 */
	public final void setTextSizes(ItemSize textSizer, ItemSize answerSizer) {
		if (promptView != null)
			promptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizer.getTextSize(getContext()));
		if (answerView != null)
			answerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizer.getTextSize(getContext()));
		this.textSizer = answerSizer;
	}

	public final void setQuestion(Question question) {
		this.question = question;
		SpannableStringBuilder prompt = MarkupParser.parse(question.prompt, null);
		if (StringUtils.isNotEmpty(prompt)) {
			promptView.setText(prompt);
			promptView.setVisibility(View.VISIBLE);
		} else
			promptView.setVisibility(View.GONE);
		// Resets the choices and the answer view, so the listener receives an empty list.
		choices.clear();
		choiceContainer.removeAllViews();
		answerView.setVisibility(View.GONE);
		choiceContainer.setVisibility(View.VISIBLE);
		if (listener != null)
			listener.onChoicesChanged(choices);
	}

	public final void updateText() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (state == 2) {
			for (int i = 0; i < choices.size(); i++) {
				if (i > 0 && choices.get(i).text.length() != 1) {
					builder.append(" ");
				}
				builder.append(choices.get(i).text);
			}
			builder.setSpan(new WrongAnswerSpan(getContext()), 0, builder.length(), 33);
			builder.append("\n");
		}
		Context context = getContext();
		SpannableStringBuilder answerText = new SpannableStringBuilder();
		// Each answer gets its own colored, styled line. Its own explanation follows unless the
		// explanation is shared.
		for (Question.Answer answer : question.answers) {
			if (answerText.length() > 0) {
				answerText.append("\n");
			}
			int start = answerText.length();
			answerText.append(answer.text);
			answerText.setSpan(new ForegroundColorSpan(ResourceCompat.getColor(context, 2131100687)), start, answerText.length(), 33);
			answerText.setSpan(new StyleSpan(1), start, answerText.length(), 33);
			if (!question.sharedExplanation && StringUtils.isNotBlank(answer.explanation)) {
				if (answerText.length() > 0) {
					answerText.append("\n");
				}
				answerText.append(answer.explanation);
			}
		}
		// a shared explanation is shown once, after all answers
		if (question.sharedExplanation && StringUtils.isNotBlank(question.answers[0].explanation)) {
			if (answerText.length() > 0) {
				answerText.append("\n");
			}
			answerText.append(question.answers[0].explanation);
		}
		builder.append(answerText);
		answerView.setText(builder);
		answerView.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the choice area's space in the layout.
		choiceContainer.setVisibility(View.INVISIBLE);
	}

	public void setTextColor(int color) {
		for (int i = 0; i < choiceContainer.getChildCount(); i++) {
			((ChoiceView) choiceContainer.getChildAt(i)).setTextColor(color);
		}
	}

	@Override
	public final int[] onCreateDrawableState(int extraSpace) {
		// Reserves two extra slots for the merged state sets. For any state other than 1 or 2
		// nothing is merged, and a state change shows only after the drawable state is refreshed.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		switch (state) {
			case 1:
				mergeDrawableStates(drawableState, CORRECT_STATE_SET);
				break;
			case 2:
				mergeDrawableStates(drawableState, WRONG_STATE_SET);
				break;
		}
		return drawableState;
	}

	public interface SentenceSortListener {

		void onChoiceSelected(Choice choice);

		void onChoicesChanged(ArrayList choices);
	}
}
