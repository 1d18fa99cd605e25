/*
 * Draws the current question from the activity-scoped QuizViewModel's match. onViewCreated finds
 * the views and observes match, and bind runs on each update. bind refreshes the scores every time
 * but rebuilds the choice buttons only when the question's round differs from shownRound. A tap
 * disables every button and sends that choice's index to viewModel.answer, so the buttons take one
 * tap until the next round rebuilds them.
 */
package ir.caldenix.quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import ir.caldenix.R;
import matchmodel.Match;
import matchmodel.Player;
import matchmodel.Question;
import viewmodel.QuizViewModel;

/** A question of the match: its text, one button a choice, and the players' scores. */
public class QuizFragment extends Fragment {
	public QuizViewModel viewModel;
	public TextView roundView;
	public TextView scoreView;
	public TextView questionView;
	public LinearLayout choicesView;
	/** The round whose choices are on screen. */
	public int shownRound;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quiz_question, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		roundView = view.findViewById(R.id.roundView);
		scoreView = view.findViewById(R.id.scoreView);
		questionView = view.findViewById(R.id.questionView);
		choicesView = view.findViewById(R.id.choicesView);
		viewModel = new ViewModelProvider(requireActivity()).get(QuizViewModel.class);
		viewModel.match.observe(getViewLifecycleOwner(), this::bind);
	}

	public final void bind(Match match) {
		// A null match changes nothing on screen.
		if (match == null) {
			return;
		}
		StringBuilder scores = new StringBuilder();
		for (Player p : match.getPlayers()) {
			// Two spaces separate the players, so the scores stay on one line, for example "A: 3
			// B: 5".
			if (scores.length() > 0) {
				scores.append("  ");
			}
			scores.append(p.getName()).append(": ").append(p.getScore());
		}
		scoreView.setText(scores);
		Question question = match.getQuestion();
		// one_user_responded brings the same question again: the buttons stay as they are
		if (question == null || question.getRound() == shownRound) {
			return;
		}
		// The round is recorded before the buttons are built, so a later update for the same round
		// leaves them alone.
		shownRound = question.getRound();
		roundView.setText(getString(R.string.quiz_round, question.getRound()));
		questionView.setText(question.getText());
		choicesView.removeAllViews();
		String[] choices = question.getChoices();
		for (int i = 0; i < choices.length; i++) {
			// An effectively final copy of i for the click lambda. This index is what answer
			// receives; for example, the third button sends 2.
			final int choice = i;
			Button button = new Button(requireContext());
			button.setText(choices[i]);
			button.setOnClickListener(v -> {
				// Disables every button in the container, including the tapped one, so a second
				// tap in the same round sends nothing.
				for (int j = 0; j < choicesView.getChildCount(); j++) {
					choicesView.getChildAt(j).setEnabled(false);
				}
				viewModel.answer(choice);
			});
			choicesView.addView(button);
		}
	}
}
