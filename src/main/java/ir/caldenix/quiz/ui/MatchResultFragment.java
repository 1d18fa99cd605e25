/*
 * Shows a finished match taken from the Serializable "match_data" argument. The heading is won,
 * lost or drawn, chosen by the sign of the outcome, and below it comes one line per player with
 * name and score. Nothing here observes the view model, so the screen shows the match exactly as
 * it was passed in.
 */
package ir.caldenix.quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.caldenix.R;
import matchmodel.Player;
import model.MatchData;

/** The end of a match (argument "match_data"): won, lost or drawn, and every player's score. */
public class MatchResultFragment extends Fragment {

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quiz_match_result, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// requireArguments throws when the fragment has no arguments. A missing "match_data"
		// leaves data null, and the next line then throws.
		MatchData data = (MatchData) requireArguments().getSerializable("match_data");
		// Only the sign of the outcome counts: 2 gives won, -1 gives lost and 0 gives drawn.
		int outcome = data.outcome();
		((TextView) view.findViewById(R.id.resultView)).setText(outcome > 0 ? R.string.quiz_won : outcome < 0 ? R.string.quiz_lost : R.string.quiz_draw);
		StringBuilder scores = new StringBuilder();
		for (Player p : data.match.getPlayers()) {
			// The newline goes before every player but the first, so three players give three
			// lines with no trailing newline.
			if (scores.length() > 0) {
				scores.append('\n');
			}
			scores.append(p.getName()).append(": ").append(p.getScore());
		}
		((TextView) view.findViewById(R.id.scoreView)).setText(scores);
	}
}
