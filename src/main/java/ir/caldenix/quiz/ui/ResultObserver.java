package ir.caldenix.quiz.ui;

import androidx.lifecycle.Observer;

import model.MatchData;

/** Shows a finished match (QuizViewModel.results) on QuizUpActivity. */
public final class ResultObserver implements Observer<MatchData> {
	public final QuizUpActivity activity;
	/** Which of the activity's observers this is (QuizUpActivity passes 1). */
	public final int kind;

	public ResultObserver(QuizUpActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onChanged(MatchData data) {
		if (data != null) {
			activity.showMatchResult(data);
		}
	}
}
